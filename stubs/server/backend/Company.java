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
		default: return null;
		}
	}
}
