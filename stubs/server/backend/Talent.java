package backend;

import backend.StandInServer.Request;

import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in backend, talent: talent lists, the talent pool, resume search and invitations. Part of
 * StandInServer. Its own collections: "follows" {member_id (student), company_id}, "pool"
 * {company_id, member_id} (Applicants reads it for resume_info's is_resumed) and "invites"
 * {company_id, parttime_id, member_id, add_time}.
 */
final class Talent implements StandInServer.Area {
	private final StandInServer s;

	Talent(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		case "/company_parttime/recommend_talent": return StandInServer.list(recommended(r.company), r, "暂无推荐的人才");
		case "/company_parttime/worked_talent": return StandInServer.list(worked(r.company), r, "暂无工作过的人才");
		case "/company_parttime/attention": return StandInServer.list(followers(r.company), r, "暂时还没有同学关注你");
		case "/company_parttime/talent_pool": return StandInServer.list(pool(r.company), r, "人才库中还没有人才");
		case "/company_parttime/talent_add_resume": return addToPool(r);
		case "/company_parttime/talent_del_resume": return deleteFromPool(r);
		case "/company_parttime/search_result": return StandInServer.list(search(r), r, "没有找到符合条件的人才");
		case "/company_parttime/send_invite": return sendInvite(r);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- lists

	/**
	 * The rule: a student is recommended when the student lives in a city where the company
	 * recruits (the company's own city or the city of one of its recruiting jobs) and wants the
	 * kind of work one of its recruiting ("ongoing") jobs offers: the student's work_type is the
	 * job's parttime_type, or the wanted post name and the job's post name contain one another
	 * (促销员 / 超市促销员).
	 */
	private JSONArray recommended(JSONObject company) throws JSONException {
		String companyId = company.optString("member_id");
		List<String> cities = new ArrayList<>();
		cities.add(company.optString("city_code"));
		List<JSONObject> ongoing = new ArrayList<>();
		JSONArray jobs = s.data.getJSONArray("jobs");
		for (int i = 0; i < jobs.length(); i++) {
			JSONObject job = jobs.getJSONObject(i);
			if (job.optString("member_id").equals(companyId) && job.optString("state").equals("ongoing")) {
				ongoing.add(job);
				if (!job.optString("city_code").isEmpty())
					cities.add(job.optString("city_code"));
			}
		}
		JSONArray rows = new JSONArray();
		JSONArray students = s.data.getJSONArray("students");
		for (int i = 0; i < students.length(); i++) {
			JSONObject st = students.getJSONObject(i);
			if (!cities.contains(st.optString("city_code")))
				continue;
			for (JSONObject job : ongoing) {
				if (wants(st, job)) {
					rows.put(row(st));
					break;
				}
			}
		}
		return rows;
	}

	private static boolean wants(JSONObject student, JSONObject job) {
		String type = student.optString("work_type");
		if (!type.isEmpty() && type.equals(job.optString("parttime_type")))
			return true;
		String wanted = student.optString("post_name");
		String offered = job.optString("post_name");
		return !wanted.isEmpty() && !offered.isEmpty() && (offered.contains(wanted) || wanted.contains(offered));
	}

	/**
	 * Students who have worked for the company: an application to one of its jobs that reached
	 * working, settling, evaluating or done. One row a student, for the latest such application
	 * (newest first): its job's post_name and parttime_id, and admit_time = the application's
	 * admit_time when stored, else its apply_time.
	 */
	private JSONArray worked(JSONObject company) throws JSONException {
		String companyId = company.optString("member_id");
		Map<String, JSONObject> latest = new LinkedHashMap<>();
		JSONArray apps = s.data.getJSONArray("applications");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			JSONObject job = s.find("jobs", "id", app.optString("parttime_id"));
			String stage = app.optString("stage");
			if (job == null || !job.optString("member_id").equals(companyId)
					|| !(stage.equals("working") || stage.equals("settling") || stage.equals("evaluating") || stage.equals("done")))
				continue;
			JSONObject before = latest.get(app.optString("member_id"));
			if (before == null || admitTime(app).compareTo(admitTime(before)) > 0)
				latest.put(app.optString("member_id"), app);
		}
		List<JSONObject> newest = new ArrayList<>(latest.values());
		newest.sort((a, b) -> admitTime(b).compareTo(admitTime(a)));
		JSONArray rows = new JSONArray();
		for (JSONObject app : newest) {
			JSONObject st = s.find("students", "member_id", app.optString("member_id"));
			if (st == null)
				continue;
			JSONObject job = s.find("jobs", "id", app.optString("parttime_id"));
			rows.put(row(st).put("parttime_id", job.optString("id")).put("post_name", job.optString("post_name"))
					.put("admit_time", admitTime(app)));
		}
		return rows;
	}

	private static String admitTime(JSONObject app) {
		String t = app.optString("admit_time");
		return t.isEmpty() ? app.optString("apply_time") : t;
	}

	/** Students following the company, in the order they followed it. */
	private JSONArray followers(JSONObject company) throws JSONException {
		return linked("follows", company.optString("member_id"));
	}

	/** The company's talent pool, in the order the students were added. */
	private JSONArray pool(JSONObject company) throws JSONException {
		return linked("pool", company.optString("member_id"));
	}

	private JSONArray linked(String collection, String companyId) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray links = s.collection(collection);
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			if (!link.optString("company_id").equals(companyId))
				continue;
			JSONObject st = s.find("students", "member_id", link.optString("member_id"));
			if (st != null)
				rows.put(row(st));
		}
		return rows;
	}

	/** A student as a row of the talent lists (api.md 4.1). */
	private static JSONObject row(JSONObject st) throws JSONException {
		return new JSONObject()
				.put("member_id", st.optString("member_id"))
				.put("parttime_id", "")
				.put("true_name", st.optString("true_name"))
				.put("sex", st.optString("sex"))
				.put("head_img", st.optString("head_img"))
				.put("post_name", st.optString("post_name"))
				.put("birthday_year", st.optString("birthday_year"))
				.put("school_name", st.optString("school_name"))
				.put("parttime_empiric", st.optString("parttime_empiric"))
				.put("credit", st.optString("credit"))
				.put("evaluate", st.optString("evaluate"));
	}

	// ---------------------------------------------------------------- pool

	/** member_id as ArrayList.toString() ("[2048, 2049]"): the students join the pool. */
	private JSONObject addToPool(Request r) throws JSONException {
		List<String> ids = ids(r.param("member_id"));
		if (ids.isEmpty())
			return StandInServer.fail("请选择人才");
		String companyId = r.company.optString("member_id");
		for (String id : ids)
			if (poolIndex(companyId, id) < 0)
				s.collection("pool").put(new JSONObject().put("company_id", companyId).put("member_id", id));
		return StandInServer.ok("已加入人才库", null);
	}

	/** member_id "2048,2049" (the pool list) or "2048" (the resume screen): the students leave the pool. */
	private JSONObject deleteFromPool(Request r) throws JSONException {
		List<String> ids = ids(r.param("member_id"));
		if (ids.isEmpty())
			return StandInServer.fail("请选择要删除的人才");
		String companyId = r.company.optString("member_id");
		for (String id : ids) {
			int i = poolIndex(companyId, id);
			if (i >= 0)
				s.collection("pool").remove(i);
		}
		return StandInServer.ok("已从人才库删除", null);
	}

	/** Where the student is in the company's talent pool, -1 when not in it (Applicants asks too). */
	int poolIndex(String companyId, String memberId) throws JSONException {
		JSONArray pool = s.collection("pool");
		for (int i = 0; i < pool.length(); i++) {
			JSONObject o = pool.getJSONObject(i);
			if (o.optString("company_id").equals(companyId) && o.optString("member_id").equals(memberId))
				return i;
		}
		return -1;
	}

	/** The ids of known students in a list with or without brackets, split at commas. */
	private List<String> ids(String list) {
		List<String> ids = new ArrayList<>();
		for (String id : StandInServer.items(list))
			if (!ids.contains(id) && s.find("students", "member_id", id) != null)
				ids.add(id);
		return ids;
	}

	// ---------------------------------------------------------------- search

	/**
	 * All students matching the criteria of the search form (api.md 4.8). An empty criterion, "0"
	 * for sex/is_head, "" or "1" for parttime_num and "null" (a value the form never set) match
	 * everything. Age is this year minus birthday_year. Rows carry the avatar as "avatar".
	 */
	private JSONArray search(Request r) throws JSONException {
		String sex = value(r, "sex"), isHead = value(r, "is_head"), school = value(r, "school"),
				professional = value(r, "professional"), times = value(r, "parttime_num"), type = value(r, "work_type");
		int year = Year.now().getValue();
		JSONArray rows = new JSONArray();
		JSONArray students = s.data.getJSONArray("students");
		for (int i = 0; i < students.length(); i++) {
			JSONObject st = students.getJSONObject(i);
			boolean hasHead = !st.optString("head_img").isEmpty();
			int nums = StandInServer.number(st.optString("parttime_nums"), 0);
			int age = year - StandInServer.number(st.optString("birthday_year"), year);
			if ((sex.equals("1") || sex.equals("2")) && !sex.equals(st.optString("sex"))
					|| isHead.equals("1") && !hasHead || isHead.equals("2") && hasHead
					|| !school.isEmpty() && !st.optString("school_name").contains(school)
					|| !professional.isEmpty() && !st.optString("professional").contains(professional)
					|| !type.isEmpty() && !type.equals(st.optString("work_type"))
					|| !within(StandInServer.number(st.optString("height"), -1), r, "height_one", "height_two")
					|| !within(age, r, "age_one", "age_two")
					|| times.equals("2") && (nums < 1 || nums > 5) || times.equals("3") && (nums < 6 || nums > 10)
					|| times.equals("4") && nums <= 10)
				continue;
			JSONObject row = row(st);
			row.put("avatar", row.remove("head_img"));
			rows.put(row);
		}
		return rows;
	}

	/** A search criterion: "" when absent or "null". */
	private static String value(Request r, String key) {
		String v = r.param(key).trim();
		return v.equals("null") ? "" : v;
	}

	/** Whether n lies in the range the two fields give; an empty or unreadable bound is open. */
	private static boolean within(int n, Request r, String low, String high) {
		int lo = StandInServer.number(value(r, low), Integer.MIN_VALUE), hi = StandInServer.number(value(r, high), Integer.MAX_VALUE);
		return n >= lo && n <= hi;
	}

	// ---------------------------------------------------------------- invitations

	/**
	 * Invites the students (member_id as ArrayList.toString()) to a recruiting job of the company:
	 * one record a student and job in "invites". The app reads the reply text from data.info.
	 */
	private JSONObject sendInvite(Request r) throws JSONException {
		String companyId = r.company.optString("member_id");
		JSONObject job = s.ownJob(r);
		if (job == null || !job.optString("state").equals("ongoing"))
			return StandInServer.fail("请选择正在招聘的工作");
		List<String> ids = ids(r.param("member_id"));
		if (ids.isEmpty())
			return StandInServer.fail("请选择邀请的人");
		JSONArray invites = s.collection("invites");
		String now = StandInServer.now();
		for (String id : ids) {
			boolean sent = false;
			for (int i = 0; i < invites.length() && !sent; i++) {
				JSONObject o = invites.getJSONObject(i);
				sent = o.optString("parttime_id").equals(job.optString("id")) && o.optString("member_id").equals(id);
			}
			if (!sent)
				invites.put(new JSONObject().put("company_id", companyId).put("parttime_id", job.optString("id"))
						.put("member_id", id).put("add_time", now));
		}
		return StandInServer.ok("邀请已发送", new JSONObject().put("info", "邀请已发送"));
	}
}
