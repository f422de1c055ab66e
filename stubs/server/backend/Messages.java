package backend;

import backend.StandInServer.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in backend, messages: conversations and chat messages. Part of StandInServer. */
final class Messages implements StandInServer.Area {
	private final StandInServer s;

	Messages(StandInServer s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String path, Request r) throws JSONException {
		switch (path) {
		default: return null;
		}
	}
}
