package com.app.oauth.exception;

/**
 * If the client credentials are invalid.
 *
 */
public class InvalidClientException extends OAuthException {
	/**
	 * Default constructor
	 */
	public InvalidClientException() {
		// Fixed description used when no custom message is given.
		super("Client authentication failed. Unknown client, multiple, no or unsupported client credentials");
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public InvalidClientException(String msg) {
		// The message is passed through unchanged, so null reaches the superclass as is.
		super(msg);
	}
}
