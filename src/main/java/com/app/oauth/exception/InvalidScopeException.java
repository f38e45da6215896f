package com.app.oauth.exception;

/**
 * If the requested scope is not valid, unknown or malformed. 
 *
 */
public class InvalidScopeException extends OAuthException {
	/**
	 * Default constructor
	 */
	public InvalidScopeException() {
		// Fixed description used when no custom message is given.
		super("The requested scope is not valid, unknown or malformed");
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public InvalidScopeException(String msg) {
		// The message is passed through unchanged to the superclass.
		super(msg);
	}
}
