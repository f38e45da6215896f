package com.pelvora.instamapia;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a URL and returns the answer's body, an error answer's included; null when the server
 * can't be reached.
 */
public class JSONParser {

	public String getJSONFromUrl(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Answers below 400, redirects included, are read from the input stream; 400 and above
			// are read from the error stream.
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			return null;
		}
	}
}
