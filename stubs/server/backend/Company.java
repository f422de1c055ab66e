package backend;

import backend.StandInServer.Request;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in backend, company: the company's profile, licence verification and feedback. Part of
 * StandInServer. Profile fields of a "companies" record: company_name, contact, mobile, tel,
 * address, company_about, logo_path (absolute URL or ""), add_time, hallmark ("1" certified),
 * credit and evaluate_num (the students' rating, whole stars 0-5); the licence: is_audit (its
 * review state 1 verified, 2 under review, 3 rejected, 4 none uploaded), business_license_num and
 * business_file (where the uploaded picture was stored).
 */
final class Company implements StandInServer.Area {
	/** Where uploaded licence pictures are kept. */
	static final Path UPLOADS = Paths.get("target", "uploads");

	private final StandInServer s;

	Company(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		case "/company_parttime/check_verify": return StandInServer.ok("", new JSONObject().put("is_audit", isAudit(r.company)));
		case "/company_parttime/company_intro": return intro(r.company);
		case "/company_parttime/company_info/": return saveInfo(r);
		case "/company_parttime/company_attestation": return attestation(r);
		default: return null;
		}
	}

	/**
	 * The company's verification state: 1 licence verified, 2 under review, 3 rejected, 4 no licence
	 * uploaded, 5 profile incomplete (no company name yet, whatever the licence's state unless it is
	 * verified).
	 */
	static String isAudit(JSONObject company) {
		String licence = company.optString("is_audit", "4");
		if (!licence.equals("1") && company.optString("company_name").trim().isEmpty())
			return "5";
		return licence;
	}

	/** The "我" tab's profile (also read by the profile editor). */
	private JSONObject intro(JSONObject c) throws JSONException {
		return StandInServer.ok("", new JSONObject()
				.put("logo_path", c.optString("logo_path"))
				.put("hallmark", c.optString("hallmark"))
				.put("company_name", c.optString("company_name"))
				.put("contact", c.optString("contact"))
				.put("mobile", c.optString("mobile"))
				.put("tel", c.optString("tel"))
				.put("address", c.optString("address"))
				.put("add_time", c.optString("add_time"))
				.put("company_admit", String.valueOf(admitted(c.optString("member_id"))))
				.put("credit", c.optString("credit"))
				.put("evaluate_num", c.optString("evaluate_num"))
				.put("company_about", c.optString("company_about")));
	}

	/** Students the company has admitted to its jobs so far ("招聘累计"): every application past "admitted". */
	private int admitted(String memberId) throws JSONException {
		int n = 0;
		JSONArray apps = s.data.getJSONArray("applications");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			JSONObject job = s.find("jobs", "id", a.optString("parttime_id"));
			String stage = a.optString("stage");
			if (job != null && job.optString("member_id").equals(memberId)
					&& !stage.equals("applied") && !stage.equals("passed"))
				n++;
		}
		return n;
	}

	/** The profile editor's save: name and contact are required. */
	private JSONObject saveInfo(Request r) throws JSONException {
		String name = r.param("company_name").trim();
		String contact = r.param("contact").trim();
		if (name.isEmpty())
			return StandInServer.fail("请输入企业名称");
		if (contact.isEmpty())
			return StandInServer.fail("请输入联系人");
		r.company.put("company_name", name)
				.put("contact", contact)
				.put("tel", r.param("tel").trim())
				.put("address", r.param("address").trim())
				.put("company_about", r.param("company_about").trim());
		return StandInServer.ok("企业资料保存成功", null);
	}

	/**
	 * The licence upload (multipart): the name on the licence becomes the company's name, the
	 * picture is stored and the licence goes under review.
	 */
	private JSONObject attestation(Request r) throws JSONException {
		String name = r.param("company_name").trim();
		String number = r.param("business_license_num").trim();
		byte[] picture = r.files.get("business_file");
		if (name.isEmpty())
			return StandInServer.fail("请输入企业名称");
		if (number.isEmpty())
			return StandInServer.fail("请输入营业执照号码");
		if (picture == null || picture.length == 0)
			return StandInServer.fail("请上传营业执照照片");
		Path file = UPLOADS.resolve("licence-" + r.company.optString("member_id") + "-"
				+ Paths.get(r.param("business_file")).getFileName());
		try {
			Files.createDirectories(UPLOADS);
			Files.write(file, picture);
		} catch (IOException e) {
			return StandInServer.fail("营业执照上传失败，请重试");
		}
		r.company.put("company_name", name)
				.put("business_license_num", number)
				.put("business_file", file.toString())
				.put("is_audit", "2")
				.put("hallmark", "0");
		return StandInServer.ok("营业执照已提交，请等待审核", null);
	}
}
