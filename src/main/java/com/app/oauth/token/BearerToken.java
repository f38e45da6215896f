package com.app.oauth.token;

import java.io.Serializable;

/**
 * Represents a bearer token in the OAuth 2.0 flow 
 *
 */
public class BearerToken extends Token implements Serializable {
	/**
	 * Default constructor
	 */
	public BearerToken() {
	}

	/**
	 * Constructor which does exactly what the superclass does, it just sets the token type correctly.
	 * 
	 * @param token
	 * @param scope
	 * @param secondsValid
	 */
	public BearerToken(String token, String scope, long secondsValid) {
		super(token, scope, secondsValid);
		// Type is set after the superclass constructor, overriding whatever it set; the default
		// constructor leaves it unset.
		setType("bearer");
	}
}
