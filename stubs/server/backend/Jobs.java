package backend;

import backend.StandInServer.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in backend, jobs: the company's jobs. Part of StandInServer. */
final class Jobs implements StandInServer.Area {
	private final StandInServer s;

	Jobs(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		default: return null;
		}
	}
}
