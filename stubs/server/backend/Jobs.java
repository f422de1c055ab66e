package backend;

import backend.StandInServer.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in backend, jobs: the company's jobs. Part of StandInServer. A job is stored as the
 * publish form sent it (codes and raw values) plus id, member_id, state ("audit", "ongoing",
 * "past"), work_status (past: "1" done, "2" audit failed, "3" cancelled), audit_contents, add_time
 * and info_number; the lists and the detail derive their display texts from those fields.
 */
final class Jobs implements StandInServer.Area {
	private final StandInServer s;

	Jobs(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		case "/company_parttime/index": return StandInServer.list(rows(r, "ongoing"), r, "您还没有正在招聘的兼职");
		case "/company_parttime/before_work": return StandInServer.list(rows(r, "past"), r, "您还没有已结束的兼职");
		case "/company_parttime/audit": return StandInServer.list(auditRows(r), r, "暂时没有待审核的兼职");
		case "/company_parttime/cancel_job": return cancel(r);
		case "/company_parttime/audit_cancel_job": return deleteUnderAudit(r);
		case "/company_info/view_parttime": return detail(r, false);
		case "/company_info/audit_parttime": return detail(r, true);
		default: return null;
		}
	}

	/** The logged-in company's jobs in this state, newest first. */
	private List<JSONObject> own(Request r, String state) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = s.data.getJSONArray("jobs");
		for (int i = 0; i < all.length(); i++) {
			JSONObject job = all.getJSONObject(i);
			if (job.optString("member_id").equals(r.company.optString("member_id")) && job.optString("state").equals(state))
				out.add(job);
		}
		out.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		return out;
	}

	/** The logged-in company's job named by parttime_id, if it is (inState) or is not in this state; else null. */
	private JSONObject own(Request r, String state, boolean inState) {
		JSONObject job = s.ownJob(r);
		return job != null && job.optString("state").equals(state) == inState ? job : null;
	}

	/** Rows of the ongoing and past lists: the group line and the applicant counts. */
	private JSONArray rows(Request r, String state) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject job : own(r, state)) {
			String id = job.optString("id");
			JSONObject row = s.applicants.counts(id)
					.put("id", id)
					.put("post_name", job.optString("post_name"))
					.put("city_name", cityName(job))
					.put("area_name", areaName(job))
					.put("sex_limit", sexLimit(job))
					.put("pub_date", pubDate(job))
					.put("job_group", job.optString("job_group"));
			if (state.equals("past"))
				row.put("work_status", job.optString("work_status")).put("audit_contents", job.optString("audit_contents"));
			rows.put(row);
		}
		return rows;
	}

	private JSONArray auditRows(Request r) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject job : own(r, "audit"))
			rows.put(new JSONObject()
					.put("id", job.optString("id"))
					.put("post_name", job.optString("post_name"))
					.put("job_content", job.optString("job_content"))
					.put("add_time", job.optString("add_time"))
					.put("job_group", job.optString("job_group")));
		return rows;
	}

	/** An ongoing job ends as cancelled. */
	private JSONObject cancel(Request r) throws JSONException {
		JSONObject job = own(r, "ongoing", true);
		if (job == null)
			return StandInServer.fail("该兼职不在招聘中");
		job.put("state", "past").put("work_status", "3");
		return StandInServer.ok("兼职已取消", null);
	}

	/** A job still under audit is withdrawn and forgotten. */
	private JSONObject deleteUnderAudit(Request r) throws JSONException {
		JSONObject job = own(r, "audit", true);
		if (job == null)
			return StandInServer.fail("该兼职不在审核中");
		JSONArray all = s.data.getJSONArray("jobs");
		for (int i = 0; i < all.length(); i++)
			if (all.get(i) == job) {
				all.remove(i);
				break;
			}
		return StandInServer.ok("删除成功", null);
	}

	/** A job's detail: jobs under audit through audit_parttime, the others through view_parttime. */
	private JSONObject detail(Request r, boolean underAudit) throws JSONException {
		JSONObject job = own(r, "audit", underAudit);
		if (job == null)
			return StandInServer.fail("该兼职不存在");
		JSONObject company = s.company(job.optString("member_id"));
		String materials = job.optString("material_require").trim();
		String bank = job.optString("select_bank").trim();
		String careful = materials.isEmpty() ? "" : "需带材料：" + materials;
		if (!bank.isEmpty())
			careful += (careful.isEmpty() ? "" : "<br />") + "工资发放银行：" + bank;
		return StandInServer.ok("", new JSONObject()
				.put("id", job.optString("id"))
				.put("info_number", job.optString("info_number"))
				.put("post_name", job.optString("post_name"))
				.put("company_name", company.optString("company_name"))
				.put("company_hallmark", company.optString("hallmark"))
				.put("company_evaluate", String.valueOf(company.optInt("evaluate_num") * 20))
				.put("city_name", cityName(job))
				.put("area_name", areaName(job))
				.put("web_num", job.optString("num"))
				.put("web_a_num", s.applicants.counts(job.optString("id")).optString("apply_num"))
				.put("wages", wages(job))
				.put("signup_end_time", oneSpace(job.optString("signup_end_time")))
				.put("height_limit", heightLimit(job))
				.put("sex_limit", sexLimit(job))
				.put("wage_address", job.optString("wage_address"))
				.put("wage_type", wageType(job))
				.put("is_audition", job.optString("is_audition"))
				.put("audition_time", oneSpace(job.optString("audition_time")))
				.put("audition_address", job.optString("audition_address"))
				.put("muster_date", oneSpace(job.optString("muster_date")))
				.put("muster_address", job.optString("muster_address"))
				.put("work_date", workDate(job))
				.put("work_time", workTime(job))
				.put("job_address", job.optString("job_address"))
				.put("is_basic_salary", job.optString("is_basic_salary"))
				.put("basic_salary_memo", job.optString("basic_salary_memo"))
				.put("job_content", job.optString("job_content"))
				.put("memo", job.optString("memo"))
				.put("careful_memo", careful));
	}

	// ---------------------------------------------------------------- display texts

	private String cityName(JSONObject job) {
		JSONObject city = s.find("cities", "city_code", job.optString("city_code"));
		return city == null ? "" : city.optString("city_name");
	}

	private String areaName(JSONObject job) {
		JSONObject area = s.find("districts", "val", job.optString("area_code"));
		return area == null ? "" : area.optString("name");
	}

	/** "不限", or the head count per sex, e.g. "男1女2". */
	private static String sexLimit(JSONObject job) {
		if (!job.optString("is_sex_limit").equals("1"))
			return "不限";
		String text = (count(job, "boy_num") > 0 ? "男" + count(job, "boy_num") : "")
				+ (count(job, "girl_num") > 0 ? "女" + count(job, "girl_num") : "");
		return text.isEmpty() ? "不限" : text;
	}

	/** "不限", or the height range per sex, e.g. "女165-175cm". */
	private static String heightLimit(JSONObject job) {
		if (!job.optString("is_height_limit").equals("1"))
			return "不限";
		String boy = range(job, "boy"), girl = range(job, "girl");
		String text = (boy.isEmpty() ? "" : "男" + boy) + (!boy.isEmpty() && !girl.isEmpty() ? " " : "")
				+ (girl.isEmpty() ? "" : "女" + girl);
		return text.isEmpty() ? "不限" : text;
	}

	private static String range(JSONObject job, String sex) {
		int low = count(job, sex + "_low_height"), max = count(job, sex + "_max_height");
		return max > 0 ? low + "-" + max + "cm" : "";
	}

	private static int count(JSONObject job, String key) {
		return StandInServer.number(job.optString(key), 0);
	}

	/** The date part of add_time ("yyyy-MM-dd HH:mm"). */
	private static String pubDate(JSONObject job) {
		String t = job.optString("add_time");
		return t.length() >= 10 ? t.substring(0, 10) : t;
	}

	/** The amount and its unit, e.g. "120元/天"; the free text for wage class 40 (其它). */
	private static String wages(JSONObject job) {
		String amount = job.optString("wages").trim();
		switch (job.optString("wage_class")) {
		case "10": return amount + "元/小时";
		case "20": return amount + "元/天";
		case "30": return amount + "元/月";
		default: return job.optString("wages_other");
		}
	}

	private static String wageType(JSONObject job) {
		switch (job.optString("wage_type")) {
		case "10": return "日结";
		case "20": return "月结";
		case "30": return "周结";
		default: return job.optString("wage_type_other");
		}
	}

	/** One day, or "first至last". */
	private static String workDate(JSONObject job) {
		String one = job.optString("workdate_one"), two = job.optString("workdate_two");
		return two.isEmpty() || two.equals(one) ? one : one + "至" + two;
	}

	/** The shifts of work_time_arr ("[09:00, 12:00, , ]"), e.g. "09:00-12:00 14:00-18:00". */
	private static String workTime(JSONObject job) {
		List<String> t = StandInServer.items(job.optString("work_time_arr"));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i + 1 < t.size(); i += 2)
			if (!t.get(i).isEmpty() && !t.get(i + 1).isEmpty())
				out.append(out.length() == 0 ? "" : " ").append(t.get(i)).append("-").append(t.get(i + 1));
		return out.toString();
	}

	/** The picker writes date and time with two spaces between. */
	private static String oneSpace(String time) {
		return time.trim().replaceAll("\\s+", " ");
	}
}
