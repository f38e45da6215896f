package com.app.oauth.exception;

/**
 * If the authorization server does not support obtaining an access token using this method.
 *
 */
public class UnsupportedGrantTypeException extends OAuthException {
	/**
	 * Default constructor
	 */
	public UnsupportedGrantTypeException() {
		// Fixed description used when no custom message is given.
		super("The authorization server does not support obtaining an access token using this method");
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public UnsupportedGrantTypeException(String msg) {
		// The message is passed through unchanged to the superclass.
		super(msg);
	}
}
