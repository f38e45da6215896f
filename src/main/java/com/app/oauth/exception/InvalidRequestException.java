package com.app.oauth.exception;

/**
 * If the request is missing a required parameter, includes an unsupported parameter or value, repeats a parameter, includes multiple credentials, utilizes more than one mechanism for authentication the client, or is otherwise malformed.
 *
 */
public class InvalidRequestException extends OAuthException {
	/**
	 * Default constructor
	 */
	public InvalidRequestException() {
		// Default description lists all malformed-request cases; pass a message to name the actual
		// problem.
		super(
				"The request is missing a required parameter, includes an unsupported parameter or value, repeats a parameter, includes multiple credentials, utilizes more than one mechanism for authentication the client, or is otherwise malformed");
	}

	/**
	 * Constructor which transfers a user supplied custom error description
	 * 
	 * @param msg
	 */
	public InvalidRequestException(String msg) {
		// The message is passed through unchanged to the superclass.
		super(msg);
	}
}
