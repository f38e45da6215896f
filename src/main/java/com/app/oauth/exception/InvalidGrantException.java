package com.app.oauth.exception;

/**
 * If the provided authorization grant is invalid, expired, revoked, the redirection does not match or issued to another client. 
 *
 */
public class InvalidGrantException extends OAuthException {
	/**
	 * Default constructor
	 */
	public InvalidGrantException() {
		// Default description covers every grant failure case, so callers wanting to say which one
		// must pass their own message.
		super(
				"The provided authorization grant is invalid, expired, revoked or does not match the redirection URI used in the authorization request, or was issued to another client");
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public InvalidGrantException(String msg) {
		// The message is passed through unchanged to the superclass.
		super(msg);
	}
}
