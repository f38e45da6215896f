/*
 * Holds app-wide settings: the default icon resource, the client credentials, redirect address and
 * permission scope for authorizing, and a name string.
 */
package com.pelvora.instamapia;

public class Constants {

	static final int DEFAULT_ICON = R.drawable.icon;

	public static final String clientKey = "YOUR_CLIENT_KEY";//Your client key.
	public static final String access_token="YOUR_ACCESS_TOKEN";
	public static final String redirectUri = "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback";
	/**
	 * Permission names are joined with plus signs, the form a URL query uses for spaces.
	 */
	public static final String scope = "basic+public_content+likes+relationships+comments";
	
	static String FILE_NAME = "Shephertz";
}
