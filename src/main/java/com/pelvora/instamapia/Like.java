/*
 * Background task that calls getMediaLike on an Instagram client, built with MainActivity1's
 * access token, for the media id in params[0], then reports a status string to a LikeListener on
 * the UI thread.
 */
package com.pelvora.instamapia;

import android.os.AsyncTask;

import com.app.instagram.Instagram;

import org.json.JSONObject;

public class Like extends AsyncTask<String, String, String>{

	private LikeListener mlikelistener;
	
	public Like(LikeListener like) {
		mlikelistener = like;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String s = null;
		try {
			Instagram igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID","",MainActivity1.maccessToken,
            		"https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");
			String result = igram.getMediaLike(params[0]);
			JSONObject jo = new JSONObject(result);
			// A meta code of "200" yields "liekd" and any other code yields "not liked". If the
			// request or the parsing throws, s stays null and the listener receives null.
			String meta = jo.optJSONObject("meta").optString("code");
			if(meta.equals("200")){
				s = "liekd";
			}else{
				s = "not liked";
			}
		} catch (Exception e) {
		
		}
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mlikelistener.onLikeDone(result);
	}
	
	interface LikeListener{
		public void onLikeDone(String s);
	}

}
