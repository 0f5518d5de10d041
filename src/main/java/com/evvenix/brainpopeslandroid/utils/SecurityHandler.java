package com.evvenix.brainpopeslandroid.utils;

/**
 * Supplies the query string that movie and clip URLs carry after "?".
 */
public class SecurityHandler {

	private static SecurityHandler instance = null;

	public static SecurityHandler getInstance() {
		if (instance == null)
			instance = new SecurityHandler();
		return instance;
	}

	/**
	 * No token is known, so the URLs go out with an empty query.
	 */
	public String getToken() {
		return "";
	}
}
