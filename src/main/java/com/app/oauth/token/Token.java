package com.app.oauth.token;

import java.io.Serializable;

/**
 * An access token of the OAuth 2.0 flow: its value, scope, lifetime in seconds and type.
 */
public class Token implements Serializable {
	private String token;
	private String scope;
	private long secondsValid;
	private String type;

	/**
	 * Default constructor
	 */
	public Token() {
	}

	/**
	 * This constructor leaves type null until setType sets it; the default constructor leaves
	 * every field at its default.
	 */
	public Token(String token, String scope, long secondsValid) {
		this.token = token;
		this.scope = scope;
		this.secondsValid = secondsValid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
