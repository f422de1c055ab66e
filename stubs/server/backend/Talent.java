package backend;

import backend.StandInServer.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in backend, talent: talent lists, the talent pool, resume search and invitations. Part of StandInServer. */
final class Talent implements StandInServer.Area {
	private final StandInServer s;

	Talent(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		default: return null;
		}
	}
}
