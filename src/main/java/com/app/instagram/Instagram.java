package com.app.instagram;

import com.app.oauth.exception.OAuthException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the Instagram API. Each call returns the answer's JSON text; the access token goes
 * with every call as the access_token parameter.
 */
public class Instagram {

	/**
	 * The system property that holds the API's base address.
	 */
	public static final String API_URL_PROPERTY = "instagram.api.url";

	/**
	 * Of these four, only accessToken is read, by request; the client id, secret and redirect URI
	 * are only stored.
	 */
	private String clientId;
	private String clientSecret;
	private String accessToken;
	private String redirectUri;

	public Instagram(String clientId, String clientSecret, String accessToken, String redirectUri) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.accessToken = accessToken;
		this.redirectUri = redirectUri;
	}

	/**
	 * The API's base address: the {@link #API_URL_PROPERTY} setting, Instagram's own by default.
	 */
	public static String getApiUrl() {
		// The property is read on every call, so setting it after construction affects the next
		// request.
		return System.getProperty(API_URL_PROPERTY, "https://api.instagram.com/v1");
	}

	public String getHashTagMediaRecent(String tagName, int count, String minTimestamp, String maxTimestamp,
			String minTagId, String maxTagId) throws IOException, IGramException, OAuthException {
		// Through count(count), a count of 0 or less is left out, as are null or empty timestamps
		// and ids.
		return request("GET", "/tags/" + encode(tagName) + "/media/recent", "count", count(count), "min_timestamp",
				minTimestamp, "max_timestamp", maxTimestamp, "min_tag_id", minTagId, "max_tag_id", maxTagId);
	}

	public String getUsersSearch(String query) throws IOException, IGramException, OAuthException {
		return request("GET", "/users/search", "q", query);
	}

	public String getUserInfo(String userId) throws IOException, IGramException, OAuthException {
		return request("GET", "/users/" + encode(userId));
	}

	public String getUsersMediaRecent(String userId, int count, String maxTimestamp, String minTimestamp,
			String minId, String maxId) throws IOException, IGramException, OAuthException {
		return request("GET", "/users/" + encode(userId) + "/media/recent", "count", count(count), "max_timestamp",
				maxTimestamp, "min_timestamp", minTimestamp, "min_id", minId, "max_id", maxId);
	}

	public String getUsersRelationship(String userId) throws IOException, IGramException, OAuthException {
		return request("GET", "/users/" + encode(userId) + "/relationship");
	}

	/**
	 * @param action follow or unfollow
	 */
	public String setUsersRelationship(String userId, String action) throws IOException, IGramException,
			OAuthException {
		return request("POST", "/users/" + encode(userId) + "/relationship", "action", action);
	}

	/**
	 * Likes the media for the token's user.
	 */
	public String getMediaLike(String mediaId) throws IOException, IGramException, OAuthException {
		// This method sends a POST with an empty body, whatever its get prefix says.
		return request("POST", "/media/" + encode(mediaId) + "/likes");
	}

	/**
	 * Media taken within distance metres of lat, lng.
	 */
	public String getMediaSearch(String maxTimestamp, String minTimestamp, String lat, String lng, int distance,
			int count) throws IOException, IGramException, OAuthException {
		// distance also goes through count, so a distance of 0 or less sends no distance
		// parameter.
		return request("GET", "/media/search", "lat", lat, "lng", lng, "distance", count(distance), "count",
				count(count), "max_timestamp", maxTimestamp, "min_timestamp", minTimestamp);
	}

	/**
	 * Sends the call with the parameters given as name, value pairs, leaving out empty values. An
	 * answer other than 200 throws OAuthException when the API names an OAuth error type, else
	 * IGramException, each with the API's message.
	 */
	private String request(String method, String path, String... params) throws IOException, IGramException,
			OAuthException {
		StringBuilder query = new StringBuilder();
		// A null token sends no access_token, and the API answers with an OAuth error type, as
		// InstagramTest expects.
		if (accessToken != null) {
			query.append("access_token=").append(encode(accessToken));
		}
		// params must hold name, value pairs; an odd length makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null && !params[i + 1].equals("")) {
				// The & goes in only after the query already has something: "q=anna" without a
				// token, "access_token=t&q=anna" with one.
				query.append(query.length() == 0 ? "" : "&").append(params[i]).append('=').append(encode(params[i + 1]));
			}
		}
		// Parameters go in the URL even for POST. With no token and no parameters, the URL ends in
		// a bare ?.
		HttpURLConnection con = (HttpURLConnection) new URL(getApiUrl() + path + "?" + query).openConnection();
		con.setRequestMethod(method);
		if (method.equals("POST")) {
			// The parameters are already in the URL, so the output stream is opened and closed at
			// once, giving an empty body.
			con.setDoOutput(true);
			con.getOutputStream().close();
		}
		int code = con.getResponseCode();
		// getErrorStream can return null, and the body is then empty.
		InputStream in = code == 200 ? con.getInputStream() : con.getErrorStream();
		// The \A delimiter makes next() return the whole stream as one token.
		String body = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		if (code == 200) {
			return body;
		}
		// These defaults stand when the body isn't JSON or has no meta object: an empty type and,
		// for example, "HTTP 502".
		String type = "", message = "HTTP " + code;
		try {
			JSONObject meta = new JSONObject(body).getJSONObject("meta");
			// optString gives "" for a missing key, so the startsWith check below never sees null.
			type = meta.optString("error_type");
			message = meta.optString("error_message", message);
		} catch (JSONException e) {
		}
		// Any error_type beginning with OAuth throws OAuthException; every other error throws
		// IGramException.
		if (type.startsWith("OAuth")) {
			throw new OAuthException(message);
		}
		throw new IGramException(message);
	}

	/**
	 * A non-positive number becomes null so that request leaves the parameter out: count(0) is
	 * null, count(20) is "20".
	 */
	private static String count(int n) {
		return n > 0 ? String.valueOf(n) : null;
	}

	/**
	 * UTF-8 is always supported, so URLEncoder's UnsupportedEncodingException, an IOException,
	 * does not occur here.
	 */
	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
