package com.app.oauth.common;

import java.security.SecureRandom;

/**
 * This class is useful methods
 *
 */
public class Util {
	
	/**
	 * Returns random string of the length. The characters will be extracted from the {@code possibleChars} string 
	 *
	 * @param length The length of the random string
	 * @return The random string
	 */
	public static String getRandomString(int length) {
		// A new SecureRandom per call; each character is drawn uniformly from the 64 symbols
		// below.
		SecureRandom random = new SecureRandom();
		String possibleChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		String nonce = "";
		for (int i = 0; i < length; i++) {
			int pos = random.nextInt(possibleChars.length());
			char ch = possibleChars.charAt(pos);
			// Concatenation copies the string each pass, so cost grows with the square of length;
			// zero or negative length returns "".
			nonce += ch;
		}
		return nonce;
	}
}
