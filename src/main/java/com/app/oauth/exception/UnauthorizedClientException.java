package com.app.oauth.exception;

/**
 * If the client is not authorized to use this method
 *
 */
public class UnauthorizedClientException extends OAuthException {
	/**
	 * Default constructor
	 */
	public UnauthorizedClientException() {
		// Fixed description used when no custom message is given.
		super("The client is not authorized");
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public UnauthorizedClientException(String msg) {
		super(msg);
	}
}
