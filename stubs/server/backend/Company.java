package backend;

import backend.StandInServer.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in backend, company: the company's profile, licence verification and feedback. Part of StandInServer. */
final class Company implements StandInServer.Area {
	private final StandInServer s;

	Company(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		case "/company_parttime/check_verify": return StandInServer.ok("", new JSONObject().put("is_audit", isAudit(r.company)));
		default: return null;
		}
	}

	/**
	 * The company's verification state: 1 licence verified, 2 under review, 3 rejected, 4 no licence
	 * uploaded, 5 profile incomplete.
	 */
	static String isAudit(JSONObject company) {
		return company.optString("is_audit", "4");
	}
}
