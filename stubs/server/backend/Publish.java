package backend;

import backend.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in backend, publishing: a new job, editing one under audit (or one that failed it),
 * copying a past one and editing an ongoing one, all from PublishWorkActivity's form; the GETs of
 * audit_edit and edit load a job back into that form. Part of StandInServer.
 */
final class Publish implements StandInServer.Area {
	/** The form fields PublishWorkActivity posts; a job keeps them as posted. */
	static final String[] FIELDS = { "city_code", "post_name", "parttime_type", "is_sex_limit", "num",
			"boy_num", "girl_num", "is_height_limit", "boy_low_height", "boy_max_height", "girl_low_height",
			"girl_max_height", "is_audition", "audition_time", "audition_address", "muster_date",
			"muster_address", "workdate_one", "workdate_two", "is_worktime_isset", "work_time_arr", "wages",
			"wages_other", "wage_class", "is_basic_salary", "basic_salary_memo", "wage_type",
			"wage_type_other", "wage_address", "signup_end_time", "job_content", "select_bank", "area_code",
			"job_address", "company_info_contact", "company_info_tel", "material_require", "memo" };

	private final StandInServer s;

	Publish(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		// audit_edit and edit are a GET (load the form) and a POST (submit it) on one path.
		switch (path) {
		case "/company_parttime/add": return add(r);
		case "/company_parttime/audit_edit": return r.form.isEmpty() ? load(r, true) : auditEdit(r);
		case "/company_parttime/copy": return copy(r);
		case "/company_parttime/edit": return r.form.isEmpty() ? load(r, false) : edit(r);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- load

	/**
	 * The job in the keys the form reads (api.md 2.8.a): audit_edit serves a job under audit or one
	 * that failed it; edit serves an ongoing job or a past one (the source of a copy).
	 */
	private JSONObject load(Request r, boolean underAudit) throws JSONException {
		JSONObject job = s.ownJob(r);
		if (job == null)
			return StandInServer.fail("该兼职不存在");
		if (underAudit ? !auditEditable(job) : !job.optString("state").matches("ongoing|past"))
			return StandInServer.fail("该兼职当前不能修改");
		JSONObject out = new JSONObject();
		for (String f : FIELDS)
			out.put(f, job.optString(f));
		out.put("city_name", name("cities", "city_code", job.optString("city_code"), "city_name"));
		out.put("area_name", name("districts", "val", job.optString("area_code"), "name"));
		out.put("parttime_type_name", name("work_types", "val", job.optString("parttime_type"), "name"));
		String one = job.optString("workdate_one"), two = job.optString("workdate_two");
		out.put("work_date_arr", two.isEmpty() || two.equals(one) ? one : one + "," + two);
		out.put("work_time_list", String.join(",", StandInServer.items(job.optString("work_time_arr"))));
		out.put("material_require_limit", job.optString("material_require"));
		out.put("bank_type", job.optString("select_bank"));
		// The form shows an "other" wage (class 40) from wages.
		if (job.optString("wage_class").equals("40"))
			out.put("wages", job.optString("wages_other"));
		return StandInServer.ok("", out);
	}

	private String name(String collection, String key, String value, String nameKey) {
		JSONObject o = s.find(collection, key, value);
		return o == null ? "" : o.optString(nameKey);
	}

	// ---------------------------------------------------------------- submit

	private JSONObject add(Request r) throws JSONException {
		String error = invalid(r);
		if (error != null)
			return StandInServer.fail(error);
		JSONObject job = new JSONObject().put("job_group", r.has("job_group") ? r.param("job_group") : "11");
		create(job, r);
		return StandInServer.ok("发布成功，请等待审核", null);
	}

	/** A new job under audit: the given job's record with the posted fields over it. */
	private JSONObject copy(Request r) throws JSONException {
		JSONObject source = s.ownJob(r);
		if (source == null)
			return StandInServer.fail("该兼职不存在");
		String error = invalid(r);
		if (error != null)
			return StandInServer.fail(error);
		JSONObject job = new JSONObject(source.toString());
		job.remove("work_status");
		job.remove("audit_contents");
		if (r.has("job_group"))
			job.put("job_group", r.param("job_group"));
		create(job, r);
		return StandInServer.ok("发布成功，请等待审核", null);
	}

	/** A job under audit, or one that failed it, takes the posted fields and goes back to audit. */
	private JSONObject auditEdit(Request r) throws JSONException {
		JSONObject job = s.ownJob(r);
		if (job == null)
			return StandInServer.fail("该兼职不存在");
		if (!auditEditable(job))
			return StandInServer.fail("该兼职当前不能修改");
		String error = invalid(r);
		if (error != null)
			return StandInServer.fail(error);
		store(job, r);
		job.put("state", "audit");
		job.remove("work_status");
		job.remove("audit_contents");
		return StandInServer.ok("修改成功，请等待审核", null);
	}

	/** An ongoing job takes the posted fields and stays open. */
	private JSONObject edit(Request r) throws JSONException {
		JSONObject job = s.ownJob(r);
		if (job == null)
			return StandInServer.fail("该兼职不存在");
		if (!job.optString("state").equals("ongoing"))
			return StandInServer.fail("该兼职已不在招聘中，不能修改");
		String error = invalid(r);
		if (error != null)
			return StandInServer.fail(error);
		store(job, r);
		return StandInServer.ok("修改成功", null);
	}

	/** Gives the job a new id, the company, the posted fields and puts it under audit. */
	private void create(JSONObject job, Request r) throws JSONException {
		String id = String.valueOf(s.nextId("jobs", "id"));
		job.put("id", id)
				.put("member_id", r.company.optString("member_id"))
				.put("state", "audit")
				.put("add_time", StandInServer.now())
				.put("info_number", (job.optString("job_group").equals("12") ? "SX" : "JZ")
						+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		store(job, r);
		s.data.getJSONArray("jobs").put(job);
	}

	private static void store(JSONObject job, Request r) throws JSONException {
		if (r.has("job_group"))
			job.put("job_group", r.param("job_group"));
		for (String f : FIELDS)
			job.put(f, r.param(f));
	}

	private static boolean auditEditable(JSONObject job) {
		String state = job.optString("state");
		return state.equals("audit") || state.equals("past") && job.optString("work_status").equals("2");
	}

	/** What is missing or wrong in the posted form, or null when it can be published. */
	private String invalid(Request r) {
		String city = r.param("city_code");
		if (s.find("cities", "city_code", city) == null)
			return "请选择工作城市";
		if (blank(r, "post_name"))
			return "请输入兼职名称";
		if (s.find("work_types", "val", r.param("parttime_type")) == null)
			return "请选择兼职类别";
		boolean sexLimited = r.param("is_sex_limit").equals("1");
		if ((sexLimited ? number(r, "boy_num") + number(r, "girl_num") : number(r, "num")) <= 0)
			return "请填写招聘人数";
		String audition = r.param("is_audition");
		if (audition.equals("1")) {
			if (blank(r, "audition_time"))
				return "请选择面试时间";
			if (blank(r, "audition_address"))
				return "请输入面试地点";
		} else if (audition.equals("2")) {
			if (blank(r, "muster_date"))
				return "请选择集合时间";
			if (blank(r, "muster_address"))
				return "请输入集合地点";
		} else
			return "请选择面试或集合";
		if (blank(r, "workdate_one"))
			return "请选择工作开始日期";
		boolean shift = false;
		for (String t : StandInServer.items(r.param("work_time_arr")))
			shift |= !t.isEmpty();
		if (!shift)
			return "至少填写一个时间段";
		if (blank(r, r.param("wage_class").equals("40") ? "wages_other" : "wages"))
			return "请输入工资金额";
		String basic = r.param("is_basic_salary");
		if (!basic.equals("1") && !basic.equals("2"))
			return "请选择底薪限制任务量";
		if (basic.equals("1") && blank(r, "basic_salary_memo"))
			return "请填写底薪限制任务量详细信息";
		if (!r.param("wage_address").matches("无忧网|厂家"))
			return "请选择工资结算地点";
		if (blank(r, "signup_end_time"))
			return "请选择截止时间";
		if (blank(r, "job_content"))
			return "请输入工作内容";
		if (r.param("material_require").contains("银行") && blank(r, "select_bank"))
			return "请选择银行";
		JSONObject area = s.find("districts", "val", r.param("area_code"));
		if (area == null || !area.optString("city_code").equals(city))
			return "请选择区域";
		if (blank(r, "job_address"))
			return "请输入工作地址";
		if (blank(r, "company_info_contact"))
			return "请输入联系人姓名";
		return null;
	}

	private static boolean blank(Request r, String key) {
		return r.param(key).trim().isEmpty();
	}

	private static int number(Request r, String key) {
		return StandInServer.number(r.param(key), 0);
	}
}
