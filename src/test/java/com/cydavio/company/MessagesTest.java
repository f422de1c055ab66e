/*
 * Drives the company app's messages screens under Robolectric against the local server: the
 * conversation list on the main screen's messages tab, and the chat screen MessageDialogActivity.
 * Each test logs in first. It reaches a list through newsTab, or through openChat followed by
 * chatList, then checks adapter rows and, through call and serverChat, what the server stored. The
 * chat controller is kept in a field so that closeChat can tear it down after every test. Adapter
 * position 0 is a header row in both lists, so real rows start at 1, as every count in the tests
 * assumes.
 */
package com.cydavio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavio.company.entity.DialogMessageEntity;
import com.cydavio.company.entity.MessageEntity;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.ui.MessageDialogActivity;
import com.cydavio.company.ui.ResumeActivity;
import com.cydavio.company.view.PullToRefreshListViewCompat;
import com.cydavio.company.view.myview.SlideView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The messages jobs: the conversation list, reading a chat, sending, polling, "忽略消息", deleting
 * by swiping; and the rules: system conversations can't be answered, empty messages aren't sent.
 */
public class MessagesTest extends AppTest {
	/**
	 * Set only by openChat; it stays null in tests that never open a chat, which is why closeChat
	 * checks it first.
	 */
	private ActivityController<MessageDialogActivity> chat;

	/**
	 * Every test needs the session id that call appends, so the login runs before each one.
	 */
	@Before
	public void logInFirst() {
		logInAsSeedCompany();
	}

	/** Closes the chat, which ends its polling thread. */
	@After
	public void closeChat() {
		// The lifecycle is walked as the system would walk it, pause then stop then destroy, so
		// the activity's teardown code runs before the next test starts.
		if (chat != null)
			chat.pause().stop().destroy();
	}

	/** A call to the server as the app makes it, with the session. */
	private static JSONObject call(String path) throws Exception {
		// The sid comes from the preferences the app writes at login, and it is joined with "&",
		// so path must already carry a query string: "/x?a=1" becomes "/x?a=1&sid=…".
		String url = "http://127.0.0.1:" + server.port() + path + "&sid=" + prefs().getString("sid", "");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HttpURLConnection throws from getInputStream on an error status, so a refused call fails
		// the test here instead of yielding a body.
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		// Decoding as UTF-8 lets the Chinese text compare equal to the literals in the assertions.
		return new JSONObject(body.toString("UTF-8"));
	}

	/** The messages of the chat with a student, newest first, as the server holds them. */
	private static JSONArray serverChat(String student) throws Exception {
		// receiver_type 20 is the type the tests also pass to openChat for a student, and
		// max_msg_id=0 asks for the chat from its start; index 0 of the returned array is the
		// newest message.
		return call("/company_station_msg/dialog_list?receiver_type=20&receiver_user_id=" + student + "&max_msg_id=0")
				.getJSONArray("data");
	}

	/** The main screen on the messages tab, once its list has loaded. */
	private static ListView newsTab(MainActivity[] main) {
		// The one-element array hands the started activity back to the caller, since only the list
		// is returned; tests that later click on the main screen read main[0].
		main[0] = start(MainActivity.class);
		click(main[0], R.id.id_rl_bottom_one_news);
		// Two waits are needed: first the tab's view must exist, then its adapter must hold more
		// than the header, that is, at least one conversation.
		waitFor(() -> main[0].findViewById(R.id.pull_refresh_list_fragment_news_main) != null);
		ListView list = ((PullToRefreshListViewCompat) main[0].findViewById(R.id.pull_refresh_list_fragment_news_main))
				.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/**
	 * Position 0 is the header, so the first conversation is position 1.
	 */
	private static MessageEntity conversation(ListView list, int position) {
		return (MessageEntity) list.getAdapter().getItem(position);
	}

	private MessageDialogActivity openChat(int type, int user, String name) {
		return openChat(new Intent(RuntimeEnvironment.getApplication(), MessageDialogActivity.class)
				.putExtra("receiver_type", type).putExtra("receiver_user_id", user).putExtra("receiver_user_name", name));
	}

	/**
	 * setup runs create, start and resume, so the chat begins loading as it would on screen; the
	 * controller is kept so that closeChat can end it.
	 */
	private MessageDialogActivity openChat(Intent intent) {
		chat = Robolectric.buildActivity(MessageDialogActivity.class, intent).setup();
		return chat.get();
	}

	private static ListView chatList(MessageDialogActivity a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list_fragment_news_main)).getRefreshableView();
		// A count above 1 means at least one message has arrived after the header row.
		waitFor(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	private static DialogMessageEntity message(ListView list, int position) {
		return (DialogMessageEntity) list.getAdapter().getItem(position);
	}

	@Test
	public void listShowsConversationsNewestFirst() {
		ListView list = newsTab(new MainActivity[1]);
		assertEquals(6, list.getAdapter().getCount()); // header row + 5 conversations
		assertEquals("李四", conversation(list, 1).getInfo("sender_name"));
		assertEquals("另外几点集合？", conversation(list, 1).getInfo("msg_content"));
		assertEquals("2", conversation(list, 1).getInfo("no_read_msg"));
		// A null convertView makes the adapter build a fresh row, so the view shows exactly what
		// is bound for position 2.
		View system = list.getAdapter().getView(2, null, list);
		assertEquals("系统", text(system, R.id.message_title_tv));
		assertEquals(View.VISIBLE, system.findViewById(R.id.message_new_tv).getVisibility());
		View read = list.getAdapter().getView(4, null, list);
		assertEquals("王芳", text(read, R.id.message_title_tv));
		// A conversation with nothing unread hides the badge but keeps its date visible.
		assertEquals(View.GONE, read.findViewById(R.id.message_new_tv).getVisibility());
		assertEquals(View.VISIBLE, read.findViewById(R.id.message_date_tv).getVisibility());
	}

	/** A row reused for a kind of message with no sender of its own (a friend request) keeps nothing of the last one. */
	@Test
	public void reusedRowShowsNoEarlierSender() throws Exception {
		// This record has peer_type 30 and peer_id "0", so no sender name exists for it; it
		// becomes position 6, after the header and the five seeded conversations.
		server.add("messages", new JSONObject().put("id", 950).put("company_id", "501").put("peer_type", 30).put("peer_id", "0")
				.put("from_company", false).put("content", "好友请求").put("add_time", 1).put("read", true));
		ListView list = newsTab(new MainActivity[1]);
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("王芳", text(row, R.id.message_title_tv));
		// Passing the earlier row as convertView makes the adapter reuse it, as a scrolling list
		// would.
		View reused = list.getAdapter().getView(6, row, list);
		assertEquals("好友请求", text(reused, R.id.message_info_tv));
		// An empty title shows that binding clears the field instead of leaving the earlier name
		// in it.
		assertEquals("", text(reused, R.id.message_title_tv));
	}

	@Test
	public void openingConversationShowsItInOrderAndMarksItRead() {
		MainActivity[] main = new MainActivity[1];
		ListView list = newsTab(main);
		assertEquals("张三", conversation(list, 3).getInfo("sender_name"));
		assertEquals("1", conversation(list, 3).getInfo("no_read_msg"));
		// The row is clicked at position 3 with id 3; getChildAt(3) is the same row because the
		// list is shown from its top.
		list.performItemClick(list.getChildAt(3), 3, 3);
		// The chat is built from the very intent the main screen sent, so it runs with the app's
		// own extras.
		MessageDialogActivity a = openChat(started(main[0], MessageDialogActivity.class));
		assertEquals("张三", text(a, R.id.id_tv_title_one_middle));
		ListView messages = chatList(a);
		// The count is the header plus three messages, shown oldest first, the reverse of the
		// server's order.
		assertEquals(4, messages.getAdapter().getCount());
		assertEquals("您好，请问超市促销员还招人吗？", message(messages, 1).getMsgContent());
		assertEquals("还招的，明天上午可以来面试。", message(messages, 2).getMsgContent());
		assertEquals("好的，谢谢！明天上午见。", message(messages, 3).getMsgContent());
		// Position 2 is the company's own reply, so only the right-hand box is shown.
		View mine = messages.getAdapter().getView(2, null, messages);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.me_message_box).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.he_message_box).getVisibility());
		click(a, R.id.id_rl_title_one_right); // 资料: the student's resume
		// The resume screen gets the student's id as a string extra.
		assertEquals("2048", started(a, ResumeActivity.class).getStringExtra("member_id"));
		// the chat's reply refreshes the list (broadcast): the conversation is read now
		waitFor(() -> list.getAdapter().getCount() == 6 && conversation(list, 3).getInfo("no_read_msg").equals("0"));
	}

	@Test
	public void sentMessageIsStoredAndShown() throws Exception {
		MessageDialogActivity a = openChat(20, 2049, "李四");
		ListView messages = chatList(a);
		type(a, R.id.send_text_tv, "早上八点，服装我们提供。");
		click(a, R.id.send_text_bt);
		// The count goes from 3 to 4 once the sent message is appended, making position 3 the last
		// row.
		waitFor(() -> messages.getAdapter().getCount() == 4);
		DialogMessageEntity sent = message(messages, 3);
		assertEquals("早上八点，服装我们提供。", sent.getMsgContent());
		assertTrue(sent.getMyMsg());
		assertEquals("", text(a, R.id.send_text_tv));
		// Index 0 on the server is the newest message, so it is the one just sent; is_my_msg 1
		// marks it as the company's.
		JSONObject stored = serverChat("2049").getJSONObject(0);
		assertEquals("早上八点，服装我们提供。", stored.getString("msg_content"));
		assertEquals(1, stored.getInt("is_my_msg"));
	}

	@Test
	public void pollingBringsTheStudentsNewMessage() throws Exception {
		MessageDialogActivity a = openChat(20, 2050, "王芳");
		ListView messages = chatList(a);
		// The header plus two messages are present before the student writes.
		assertEquals(3, messages.getAdapter().getCount());
		// The student's app would store this; no endpoint of the company's app does, so it goes
		// into the server's data through its test hook.
		server.add("messages", new JSONObject()
				.put("id", 950).put("company_id", "501").put("peer_type", 20).put("peer_id", "2050")
				.put("from_company", false).put("content", "我在蜀山区，周末都有空。")
				.put("add_time", System.currentTimeMillis() / 1000).put("read", false));
		// 15 s covers one full 10 s poll with margin.
		long end = System.currentTimeMillis() + 15000; // the chat polls every 10 s
		// The count is re-checked about every 50 ms until the poll has delivered the message or
		// time runs out; the assertion below then reports a timeout as a wrong count.
		while (messages.getAdapter().getCount() < 4 && System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Thread.sleep(50);
		}
		assertEquals(4, messages.getAdapter().getCount());
		assertEquals("我在蜀山区，周末都有空。", message(messages, 3).getMsgContent());
		assertEquals(false, message(messages, 3).getMyMsg());
	}

	@Test
	public void ignoringMessagesMarksAllRead() {
		MainActivity[] main = new MainActivity[1];
		ListView list = newsTab(main);
		// The title's right button marks every conversation read on the server, and the list
		// reloads afterwards.
		click(main[0], R.id.id_rl_title_one_right);
		waitFor(() -> {
			// Requiring all six rows first keeps a half-loaded list from passing the check.
			if (list.getAdapter().getCount() != 6)
				return false;
			for (int i = 1; i < 6; i++)
				if (!conversation(list, i).getInfo("no_read_msg").equals("0"))
					return false;
			return true;
		});
	}

	@Test
	public void swipingARowAndTappingDeleteRemovesTheConversation() throws Exception {
		MainActivity[] main = new MainActivity[1];
		ListView list = newsTab(main);
		// getChildAt works only on laid-out rows, so at least the header and one row must be
		// children.
		waitFor(() -> list.getChildCount() > 2);
		SlideView row = (SlideView) list.getChildAt(1); // 李四
		// The entity at position 2 is kept to detect the reload: new rows are new objects, so a
		// different reference at position 1 means the list was rebuilt.
		MessageEntity system = conversation(list, 2);
		swipeLeft(list, row);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
		// The row leaves the adapter at once, before the server answers, so the count drops from 6
		// to 5 immediately.
		assertEquals(5, list.getAdapter().getCount());
		// once the server has deleted it, the list is loaded again (new rows): 系统 comes first
		waitFor(() -> list.getAdapter().getCount() == 5 && conversation(list, 1) != system);
		assertEquals("系统", conversation(list, 1).getInfo("sender_name"));
		// The deletion removed every message of that chat on the server.
		assertEquals(0, serverChat("2049").length());
	}

	// ---- the rules

	@Test
	public void systemConversationCannotBeAnswered() {
		// Type 10 with user 0 opens the system conversation.
		MessageDialogActivity a = openChat(10, 0, "系统");
		ListView messages = chatList(a);
		assertEquals(View.GONE, a.findViewById(R.id.send_text_rl).getVisibility());
		// The title is set by the chat itself, not taken from the name passed in.
		assertEquals("系统消息", text(a, R.id.id_tv_title_one_middle));
		assertEquals("您发布的兼职“传单派发”正在审核中，请耐心等待。", message(messages, 2).getMsgContent());
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		MessageDialogActivity a = openChat(20, 2048, "张三");
		chatList(a);
		// Send is tapped while the field is still empty.
		click(a, R.id.send_text_bt);
		assertEquals("说点什么呢...", toast());
		// The server still holds only the three seeded messages, so nothing was posted.
		assertEquals(3, serverChat("2048").length());
	}
}
