package backend;

import backend.StandInServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in backend, applicants: applications to the company's jobs, resumes and evaluations. Part
 * of StandInServer. An application's stage is applied, passed or admitted (the company's choice),
 * then working, settling (wages to pay), evaluating and done.
 */
final class Applicants implements StandInServer.Area {
	private final StandInServer s;

	Applicants(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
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
}
