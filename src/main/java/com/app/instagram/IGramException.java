package com.app.instagram;

/**
 * An error answer of the Instagram API that isn't an OAuth one, with the API's message.
 */
public class IGramException extends Exception {

	/**
	 * Thrown by Instagram.request for a non-200 answer whose error_type doesn't start with OAuth.
	 */
	public IGramException(String msg) {
		super(msg);
	}
}
