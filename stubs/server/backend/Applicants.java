package backend;

import backend.StandInServer.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in backend, applicants: applications to the company's jobs, resumes and evaluations. Part
 * of StandInServer. An application's stage is applied, passed or admitted (the company's choice),
 * then working, settling (wages to pay), evaluating and done. A company sees only the
 * applications to its own jobs.
 */
final class Applicants implements StandInServer.Area {
	/** The student fields a resume shows. */
	private static final String[] RESUME = { "true_name", "sex", "birthday_year", "mobile", "head_img",
			"height", "weight", "join_school_date", "school_name", "professional", "work_experience" };
	/** The student fields every applicant row shows. */
	private static final String[] ROW = { "member_id", "head_img", "true_name", "height", "school_name",
			"school_ampus_name", "sex" };

	private final StandInServer s;

	Applicants(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		case "/company_parttime/apply": return apply(r);
		case "/company_parttime/admit_operator": return admitOperator(r);
		case "/company_parttime/work_sign": return workSign(r);
		case "/company_parttime/add_evaluate": return r.form.isEmpty() ? evaluateForm(r) : addEvaluate(r);
		case "/company_parttime/resume_info": return resumeInfo(r);
		default: return null;
		}
	}

	/** The applicant counts that the job lists show for a job. */
	JSONObject counts(String parttimeId) throws JSONException {
		int all = 0, admitted = 0, working = 0, settling = 0, evaluating = 0;
		JSONArray a = s.data.getJSONArray("applications");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (!o.optString("parttime_id").equals(parttimeId))
				continue;
			String stage = o.optString("stage");
			all++;
			admitted += stage.equals("admitted") ? 1 : 0;
			working += stage.equals("working") ? 1 : 0;
			settling += stage.equals("settling") ? 1 : 0;
			evaluating += stage.equals("evaluating") ? 1 : 0;
		}
		return new JSONObject().put("apply_num", String.valueOf(all)).put("admit_num", String.valueOf(admitted))
				.put("working_num", String.valueOf(working)).put("state_num", String.valueOf(settling))
				.put("evaluate_num", String.valueOf(evaluating));
	}

	/** The applicants of one job on one tab (show_type 1 all, 2 admitted, 5 working, 3 settling, 4 evaluating and done). */
	private JSONObject apply(Request r) throws JSONException {
		JSONObject job = s.ownJob(r);
		if (job == null)
			return StandInServer.fail("该兼职不存在");
		String type = r.param("show_type");
		String empty;
		switch (type) {
		case "1": empty = "暂时无人申请"; break;
		case "2": empty = "暂时无录取人员"; break;
		case "5": empty = "暂时无人工作"; break;
		case "3": empty = "暂时无待发工资的人员"; break;
		case "4": empty = "暂时无待评价人员"; break;
		default: return StandInServer.fail("参数错误");
		}
		JSONArray rows = new JSONArray();
		JSONArray a = s.data.getJSONArray("applications");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			JSONObject student = s.find("students", "member_id", o.optString("member_id"));
			if (!o.optString("parttime_id").equals(job.optString("id")) || student == null)
				continue;
			String stage = o.optString("stage");
			JSONObject row = new JSONObject();
			for (String key : ROW)
				row.put(key, student.optString(key));
			if (type.equals("1")) {
				row.put("parttime_nums", student.optString("parttime_nums", "0"));
				row.put("apply_time", o.optString("apply_time"));
				row.put("is_admit", stage.equals("applied") ? "0" : stage.equals("passed") ? "1" : "2");
			} else if (type.equals("2") && stage.equals("admitted")) {
				row.put("mobile", student.optString("mobile"));
			} else if (type.equals("5") && stage.equals("working")) {
				// Not marked on duty counts as absent.
				String sign = o.optString("is_sign").equals("1") ? "1" : "2";
				row.put("mobile", student.optString("mobile")).put("is_sign", sign).put("is_bepresent", sign);
			} else if (type.equals("3") && stage.equals("settling")) {
				row.put("wage", o.optString("wage"));
			} else if (type.equals("4") && (stage.equals("evaluating") || stage.equals("done"))) {
				row.put("is_evaluate", stage.equals("done") ? "1" : "2");
			} else {
				continue;
			}
			rows.put(row);
		}
		return StandInServer.list(rows, r, empty);
	}

	/** Admit (parttime_admit 2) or pass (1) an applicant; the choice can change until the work starts. */
	private JSONObject admitOperator(Request r) throws JSONException {
		JSONObject o = ownApplication(r);
		if (o == null)
			return StandInServer.fail("该学生没有申请此兼职");
		String choice = r.param("parttime_admit");
		if (!choice.equals("2") && !choice.equals("1"))
			return StandInServer.fail("请选择录取或PASS");
		String stage = o.optString("stage");
		if (!stage.equals("applied") && !stage.equals("passed") && !stage.equals("admitted"))
			return StandInServer.fail("该学生已开始工作，不能更改");
		if (choice.equals("2") && !stage.equals("admitted"))
			o.put("admit_time", StandInServer.now());
		o.put("stage", choice.equals("2") ? "admitted" : "passed");
		return StandInServer.ok(choice.equals("2") ? "录取成功" : "已PASS", null);
	}

	/** Marks a working student on duty (is_sign 1) or absent (2). */
	private JSONObject workSign(Request r) throws JSONException {
		JSONObject o = ownApplication(r);
		if (o == null || !o.optString("stage").equals("working"))
			return StandInServer.fail("该学生不在工作中");
		String sign = r.param("is_sign");
		if (!sign.equals("1") && !sign.equals("2"))
			return StandInServer.fail("请选择在岗或未到岗");
		o.put("is_sign", sign);
		return StandInServer.ok(sign.equals("1") ? "已标记为在岗" : "已标记为未到岗", null);
	}

	/** The name of the student to evaluate. */
	private JSONObject evaluateForm(Request r) throws JSONException {
		JSONObject o = ownApplication(r);
		String stage = o == null ? "" : o.optString("stage");
		if (!stage.equals("evaluating") && !stage.equals("done"))
			return StandInServer.fail("该学生不在待评价中");
		JSONObject student = s.find("students", "member_id", o.optString("member_id"));
		return StandInServer.ok("", new JSONObject().put("member_info",
				new JSONObject().put("true_name", student == null ? "" : student.optString("true_name"))));
	}

	/**
	 * Stores an evaluation: evaluate_type and scores are parallel lists in "[a, b, ...]" form, each
	 * score 0 to 5; the student's application is then done.
	 */
	private JSONObject addEvaluate(Request r) throws JSONException {
		JSONObject o = ownApplication(r);
		String stage = o == null ? "" : o.optString("stage");
		if (stage.equals("done"))
			return StandInServer.fail("已评价过该学生");
		if (!stage.equals("evaluating"))
			return StandInServer.fail("该学生不在待评价中");
		List<String> types = StandInServer.items(r.param("evaluate_type"));
		List<String> scores = StandInServer.items(r.param("scores"));
		if (types.isEmpty() || types.size() != scores.size())
			return StandInServer.fail("评分有误");
		JSONArray typeList = new JSONArray(), scoreList = new JSONArray();
		for (int i = 0; i < types.size(); i++) {
			double score;
			try {
				typeList.put(Integer.parseInt(types.get(i)));
				score = Double.parseDouble(scores.get(i));
			} catch (NumberFormatException e) {
				return StandInServer.fail("评分有误");
			}
			if (score < 0 || score > 5)
				return StandInServer.fail("评分有误");
			scoreList.put(score);
		}
		s.collection("evaluations").put(new JSONObject()
				.put("company_id", r.company.optString("member_id"))
				.put("member_id", o.optString("member_id"))
				.put("parttime_id", o.optString("parttime_id"))
				.put("evaluate_type", typeList)
				.put("scores", scoreList)
				.put("content", r.param("content"))
				.put("add_time", StandInServer.now()));
		o.put("stage", "done");
		return StandInServer.ok("评价成功", null);
	}

	/** A student's resume, and whether the student is in this company's talent pool ("pool"). */
	private JSONObject resumeInfo(Request r) throws JSONException {
		JSONObject student = s.find("students", "member_id", r.param("member_id"));
		if (student == null)
			return StandInServer.envelope(3, "该学生不存在", null);
		JSONObject info = new JSONObject();
		for (String key : RESUME)
			info.put(key, student.optString(key));
		JSONObject city = s.find("cities", "city_code", student.optString("city_code"));
		info.put("city_code", city == null ? "" : city.optString("city_name")); // the resume shows it as the city
		boolean pooled = s.talent.poolIndex(r.company.optString("member_id"), student.optString("member_id")) >= 0;
		return StandInServer.ok("", new JSONObject().put("is_resumed", pooled ? "1" : "2").put("member_info", info));
	}

	/** The application of member_id to parttime_id, if that job is the logged-in company's. */
	private JSONObject ownApplication(Request r) throws JSONException {
		JSONObject job = s.ownJob(r);
		if (job == null)
			return null;
		JSONArray a = s.data.getJSONArray("applications");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (o.optString("parttime_id").equals(job.optString("id"))
					&& o.optString("member_id").equals(r.param("member_id")))
				return o;
		}
		return null;
	}

}
