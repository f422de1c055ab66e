/*
 * One chat message, filled either through setters or from a server JSON object, and annotated as
 * the afinal SQLite table dialog_message. The JSON constructor reads each field with Tools.getJNum
 * or Tools.getJStr and turns is_my_msg into a boolean. showTime is not read from JSON. It starts
 * false and is set by MessageDialogAdapter once a time bar has been shown for the message.
 */
package com.cydavio.company.entity;

import com.cydavio.company.utils.Tools;

import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

@Table(name = "dialog_message")
public class DialogMessageEntity {
	private int id;
	private int senderType; // 发送者的用户类型[10系统消息]
	private int senderUserId;// 会话对象标识
	private String senderName; // 发送者的用户名称

	private int receiverType; // 接收者的用户类型
	private int receiverUserId; // 接收者的用户Id

	private String msgContent; // 消息体内容

	/**
	 * MessageDialogAdapter compares this value between neighbouring rows, and a gap above 3600
	 * brings up the time bar.
	 */
	private long addTime;// 发布, 对话时间

	private boolean myMsg;// 是否为我的消息

	private String receiverAvatar;// 对方头像

	private String myAvatar;// 我的头像

	private boolean showTime;

	/**
	 * Leaves every field at its Java default (0, null, false) until setters run.
	 */
	public DialogMessageEntity() {

	}

	public DialogMessageEntity(JSONObject json) {
		setId(Tools.getJNum(json, "id"));
		// Only the value 1 marks the message as the user's own; any other number gives false.
		setMyMsg(Tools.getJNum(json, "is_my_msg") == 1);
		setSenderType(Tools.getJNum(json, "sender_type"));
		setSenderUserId(Tools.getJNum(json, "sender_user_id"));
		setSenderName(Tools.getJStr(json, "sender_name"));
		setReceiverType(Tools.getJNum(json, "receiver_type"));
		setReceiverUserId(Tools.getJNum(json, "receiver_user_id"));
		setAddTime(Tools.getJNum(json, "add_time"));
		setMsgContent(Tools.getJStr(json, "msg_content"));
		setReceiverAvatar(Tools.getJStr(json, "receiver_avatar"));
		setMyAvatar(Tools.getJStr(json, "my_avatar"));
		// Starts false so the adapter decides from the time gap the first time the row is drawn.
		setShowTime(false);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean getMyMsg() {
		return myMsg;
	}

	public void setMyMsg(boolean myMsg) {
		this.myMsg = myMsg;
	}

	public int getSenderType() {
		return senderType;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public int getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(int senderUserId) {
		this.senderUserId = senderUserId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}

	public int getReceiverUserId() {
		return receiverUserId;
	}

	public void setReceiverUserId(int receiverUserId) {
		this.receiverUserId = receiverUserId;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getReceiverAvatar() {
		return receiverAvatar;
	}

	public void setReceiverAvatar(String receiverAvatar) {
		this.receiverAvatar = receiverAvatar;
	}

	public String getMyAvatar() {
		return myAvatar;
	}

	public void setMyAvatar(String myAvatar) {
		this.myAvatar = myAvatar;
	}

	public boolean getShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	@Override
	public String toString() {
		// Example: id 5, sender 12 and content "hi" give "5==>senderUserId：12/msgContent：hi", with
		// full-width colons as written.
		StringBuffer str_buf = new StringBuffer();
		str_buf.append(id).append("==>")
				.append("senderUserId：").append(senderUserId).append("/")
				.append("msgContent：").append(msgContent);
		return str_buf.toString();
	}
}
