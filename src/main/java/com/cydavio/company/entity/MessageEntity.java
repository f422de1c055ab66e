/*
 * Message item built on BaseEntity with three string fields and a public SlideView slot.
 */
package com.cydavio.company.entity;

import com.cydavio.company.entity.base.BaseEntity;
import com.cydavio.company.view.myview.SlideView;

import org.json.JSONObject;

public class MessageEntity extends BaseEntity {
	/**
	 * Public and never assigned in this class; code holding the entity sets it.
	 */
	public SlideView slideView;
	private String action_type; // 兼职动态的操作类型
	private String sender_type; // 发送者的用户类型
	private String sender_user_id; // 会话对象标识

	/**
	 * Passes the JSON only to BaseEntity; action_type, sender_type and sender_user_id stay null
	 * until their setters run.
	 */
	public MessageEntity(JSONObject json) {
		super(json);
	}

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	public String getSender_user_id() {
		return sender_user_id;
	}

	public void setSender_user_id(String sender_user_id) {
		this.sender_user_id = sender_user_id;
	}

	public String getSender_type() {
		return sender_type;
	}

	public void setSender_type(String sender_type) {
		this.sender_type = sender_type;
	}

}
