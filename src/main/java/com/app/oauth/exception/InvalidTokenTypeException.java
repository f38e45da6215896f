package com.app.oauth.exception;

/**
 * If the Token type and the Token Type Definition for this token don't match.
 *
 */
public class InvalidTokenTypeException extends OAuthException {
	/**
	 * Default constructor
	 */
	public InvalidTokenTypeException() {
		// Unlike the sibling exceptions, no default description is supplied here.
		super();
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public InvalidTokenTypeException(String msg) {
		// The message is passed through unchanged to the superclass.
		super(msg);
	}
}
