package com.app.oauth.exception;

/**
 * Parent of the OAuth 2.0 errors; the API client also throws it for an answer whose error type is
 * an OAuth one.
 */
public class OAuthException extends Exception {
	/**
	 * Default constructor
	 */
	public OAuthException() {
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public OAuthException(String msg) {
		// getMessage returns this, for example the API's error_message passed on by
		// Instagram.request.
		super(msg);
	}
}
