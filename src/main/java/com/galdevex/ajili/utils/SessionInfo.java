package com.galdevex.ajili.utils;

/**
 * A logged-on session; its id is the session key sent back to the server.
 */
public class SessionInfo {

	private String id;

	public String getId() {
		return id;
	}
}
