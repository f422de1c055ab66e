package backend;

import backend.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in backend, messages: conversations and chat messages. Part of StandInServer. A message
 * ("messages") belongs to one company and one counterpart (peer_type 20 a student, peer_id its
 * member_id; peer_type 10 the system, peer_id "0"); from_company tells its direction, read whether
 * the company has seen it. A conversation is all messages of one company with one counterpart.
 */
final class Messages implements StandInServer.Area {
	private static final int STUDENT = 20;
	/** The company's own user type in chat messages; the app never reads it. */
	private static final int COMPANY = 30;

	private final StandInServer s;

	Messages(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		case "/company_station_msg/msg_list": return conversations(r);
		case "/company_station_msg/clear_read": return clearRead(r);
		case "/company_station_msg/del_acttype_msg": return delete(r);
		case "/company_station_msg/dialog_list": return dialog(r);
		case "/company_station_msg/send_station": return send(r);
		default: return null;
		}
	}

	/** The company's messages, newest first (by time, then id). */
	private List<JSONObject> own(Request r) throws JSONException {
		String company = r.company.optString("member_id");
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = s.data.getJSONArray("messages");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).optString("company_id").equals(company))
				out.add(all.getJSONObject(i));
		out.sort((a, b) -> a.optLong("add_time") != b.optLong("add_time")
				? Long.compare(b.optLong("add_time"), a.optLong("add_time"))
				: Integer.compare(b.optInt("id"), a.optInt("id")));
		return out;
	}

	/** The company's messages with this counterpart, newest first. */
	private List<JSONObject> conversation(Request r, int peerType, String peerId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : own(r))
			if (m.optInt("peer_type") == peerType && m.optString("peer_id").equals(peerId))
				out.add(m);
		return out;
	}

	/** One row per counterpart, newest conversation first; status 1 with [] past the last page. */
	private JSONObject conversations(Request r) throws JSONException {
		Map<String, List<JSONObject>> byPeer = new LinkedHashMap<>();
		for (JSONObject m : own(r))
			byPeer.computeIfAbsent(m.optInt("peer_type") + "/" + m.optString("peer_id"), k -> new ArrayList<>()).add(m);
		if (byPeer.isEmpty())
			return StandInServer.envelope(3, "暂时没有消息", new JSONArray());
		JSONArray rows = new JSONArray();
		for (List<JSONObject> messages : byPeer.values()) {
			JSONObject last = messages.get(0);
			int unread = 0;
			for (JSONObject m : messages)
				unread += !m.optBoolean("from_company") && !m.optBoolean("read") ? 1 : 0;
			String type = String.valueOf(last.optInt("peer_type"));
			JSONObject student = last.optInt("peer_type") == STUDENT ? s.find("students", "member_id", last.optString("peer_id")) : null;
			rows.put(new JSONObject()
					.put("id", String.valueOf(last.optInt("id")))
					.put("action_type", type)
					.put("sender_type", type)
					.put("sender_user_id", last.optString("peer_id"))
					.put("sender_name", student != null ? student.optString("true_name") : "系统")
					.put("avatar", student != null ? student.optString("head_img") : "")
					.put("no_read_msg", String.valueOf(unread))
					.put("add_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.optLong("add_time") * 1000)))
					.put("msg_content", last.optString("content")));
		}
		return StandInServer.ok("", StandInServer.page(rows, r));
	}

	/** action_type 99: marks every message of the company read. */
	private JSONObject clearRead(Request r) throws JSONException {
		if (!r.param("action_type").equals("99"))
			return StandInServer.fail("参数有误");
		for (JSONObject m : own(r))
			m.put("read", true);
		return StandInServer.ok("已全部标记为已读", null);
	}

	/** Deletes the conversation with sender_type/sender_user_id (p, sent by mistake, is ignored). */
	private JSONObject delete(Request r) throws JSONException {
		List<JSONObject> gone = conversation(r, toInt(r.param("sender_type")), r.param("sender_user_id"));
		if (gone.isEmpty())
			return StandInServer.fail("会话不存在");
		JSONArray all = s.data.getJSONArray("messages");
		for (int i = all.length() - 1; i >= 0; i--)
			if (gone.contains(all.getJSONObject(i)))
				all.remove(i);
		return StandInServer.ok("删除成功", null);
	}

	/**
	 * The chat with receiver_type/receiver_user_id, newest first: with min_msg_id the messages after
	 * it (no paging), else page p of those up to max_msg_id (all when 0). Marks the chat read.
	 */
	private JSONObject dialog(Request r) throws JSONException {
		int type = toInt(r.param("receiver_type"));
		String peer = r.param("receiver_user_id");
		boolean newer = r.has("min_msg_id");
		int min = toInt(r.param("min_msg_id"));
		int max = toInt(r.param("max_msg_id"));
		JSONObject student = type == STUDENT ? s.find("students", "member_id", peer) : null;
		String company = r.company.optString("member_id");
		JSONArray rows = new JSONArray();
		for (JSONObject m : conversation(r, type, peer)) {
			m.put("read", true);
			int id = m.optInt("id");
			if (newer ? id <= min : max > 0 && id > max)
				continue;
			boolean mine = m.optBoolean("from_company");
			int peerId = toInt(peer);
			rows.put(new JSONObject()
					.put("id", id)
					.put("is_my_msg", mine ? 1 : 0)
					.put("sender_type", mine ? COMPANY : type)
					.put("sender_user_id", mine ? toInt(company) : peerId)
					.put("sender_name", mine ? r.company.optString("company_name") : student != null ? student.optString("true_name") : "系统")
					.put("receiver_type", mine ? type : COMPANY)
					.put("receiver_user_id", mine ? peerId : toInt(company))
					.put("add_time", m.optLong("add_time"))
					.put("msg_content", m.optString("content"))
					.put("my_avatar", r.company.optString("logo_path"))
					.put("receiver_avatar", student != null ? student.optString("head_img") : ""));
		}
		return StandInServer.ok("", newer ? rows : StandInServer.page(rows, r));
	}

	/** Stores the company's message to a student; system conversations can't be answered. */
	private JSONObject send(Request r) throws JSONException {
		String content = r.param("msg_content");
		String peer = r.param("receiver_user_id");
		if (content.trim().isEmpty())
			return StandInServer.fail("消息内容不能为空");
		if (toInt(r.param("receiver_type")) != STUDENT)
			return StandInServer.fail("系统消息不能回复");
		if (s.find("students", "member_id", peer) == null)
			return StandInServer.fail("该用户不存在");
		s.data.getJSONArray("messages").put(new JSONObject()
				.put("id", s.nextId("messages", "id"))
				.put("company_id", r.company.optString("member_id"))
				.put("peer_type", STUDENT)
				.put("peer_id", peer)
				.put("from_company", true)
				.put("content", content)
				.put("add_time", System.currentTimeMillis() / 1000)
				.put("read", true));
		return StandInServer.ok("发送成功", null);
	}

	/** A query or form value as an int; 0 when it is not a number (e.g. the text null). */
	private static int toInt(String v) {
		return StandInServer.number(v, 0);
	}
}
