package com.app.oauth.token;

import java.io.Serializable;

/**
 * Represents a MAC token in the OAuth 2.0 workflow 
 *
 */
public class MacToken extends Token implements Serializable {
	/**
	 * Package-private, so code in this package may bypass the setter.
	 */
	String ext;

	/**
	 * Default constructor
	 */
	public MacToken() {
	}

	/**
	 * Constructor which sets the token type to "mac" and extension to the empty string 
	 * 
	 * @param token
	 * @param scope
	 * @param secondsValid
	 */
	public MacToken(String token, String scope, long secondsValid) {
		super(token, scope, secondsValid);
		// Type is set after the superclass constructor, overriding whatever it set.
		setType("mac");
		// Only this constructor sets ext to ""; the default constructor leaves it null.
		this.ext = "";
	}

	/**
	 * Getter for the extension
	 * 
	 * @return The extension
	 */
	public String getExt() {
		return ext;
	}

	/**
	 * Setter for the extension 
	 * 
	 * @param ext The extension to set
	 */
	public void setExt(String ext) {
		// No check is made, so null is stored as given.
		this.ext = ext;
	}
}
