/*
 * Handles an alarm broadcast by posting a notification built from a nearby Instagram photo.
 * onReceive stores the context, makes sure the shared image loader is initialised, reads the
 * device location and calls checkLogin, which decides from saved preferences whether a login token
 * exists. It then starts GetInstagramLocationMedia. On a background thread the task calls
 * getLocationMediaSearch and loads the photo and the user's picture as bitmaps; on the main thread
 * it posts a notification opening NotificationActivity with the user's details. If no photo was
 * found or building fails, sendDefaultNotification posts a generic one that opens MainActivity1.
 */
package com.pelvora.instamapia;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.app.instagram.Instagram;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelvora.instamapia.pojo.InstaData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeAlarm extends BroadcastReceiver {
	/**
	 * Set by onReceive and read by the other methods and the inner task. gettoken and maccessToken
	 * are filled by checkLogin and decide which request path getLocationMediaSearch takes.
	 */
	Context c;
	boolean gettoken;
	String maccessToken;

	@Override
	public void onReceive(Context context, Intent intent) {
		c = context;
		// The alarm may start the app's process, where no screen has set up the image loader.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(c.getApplicationContext()).build());
		}
		GPSTracker gps = new GPSTracker(c);
		// getLocation is only requested when the tracker reports it can; the coordinates below are
		// read from the tracker either way.
		if (gps.canGetLocation()) {
			gps.getLocation();
		}

		// Must run before the task starts, since the background search reads gettoken and
		// maccessToken.
		checkLogin();

		// From Honeycomb on, plain execute runs tasks one at a time on a serial executor; the
		// thread pool lets this task run alongside other tasks. On older versions execute already
		// runs in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new GetInstagramLocationMedia(gps.getLatitude(), gps.getLongitude())
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new GetInstagramLocationMedia(gps.getLatitude(), gps.getLongitude())
					.execute("");
		}
	}

	private void sendDefaultNotification() {
		Intent resultIntent = new Intent(c, MainActivity1.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 2 with FLAG_UPDATE_CURRENT: the default notifications share one
		// PendingIntent, updated in place instead of adding new ones.
		PendingIntent contentIntent = PendingIntent.getActivity(c, 2,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				c).setSmallIcon(R.drawable.app_icon).setAutoCancel(true)
				.setContentIntent(contentIntent).setContentTitle("InstaMapia")
				.setContentText(c.getString(R.string.notificationtext));
		NotificationManager notificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the current time truncated to int, so each post becomes a separate entry
		// instead of replacing the previous one.
		notificationManager.notify((int) System.currentTimeMillis(),
				notificationBuilder.build());
	}

	// Fetches Instagram media near the given location and posts it as a notification
	private class GetInstagramLocationMedia extends
			AsyncTask<String, MarkerOptions, String> {
		private InstaData idata;
		Bitmap bacBitmap;
		Bitmap uBitmap;
		private ImageLoader imgLoader = ImageLoader.getInstance();
		private DisplayImageOptions options1;
		private double lt, lg;

		public GetInstagramLocationMedia(double lt, double lg) {
			this.lt = lt;
			this.lg = lg;
			// RGB_565 stores two bytes per pixel, and IN_SAMPLE_INT decodes at a size reduced by a
			// whole-number factor, keeping the bitmaps small for a notification.
			options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.transparent)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.no_image_available)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imgLoader = ImageLoader.getInstance();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// These distance and count values reach the request only on the logged-in path. If
				// the search returns null, the next line throws and the catch leaves idata null,
				// so onPostExecute sends the default notification.
				idata = getLocationMediaSearch(lt, lg, null, 5000, 500);

				// loadImageSync blocks until the bitmap is decoded, which is why both images are
				// fetched here on the background thread and not in onPostExecute.
				if (idata.getUserImagePath() != null)
					bacBitmap = imgLoader.loadImageSync(idata.getImagePath(),
							options1);

				if (idata.getUserImagePath() != null)
					uBitmap = imgLoader.loadImageSync(
							idata.getUserImagePath(), options1);

			} catch (Exception e) {

				e.printStackTrace();

			}

			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Runs on the main thread. The bundle carries the user's id, picture URL, username
				// and full name to NotificationActivity.
				if (idata != null) {
					Intent resultIntent = new Intent(c,
							NotificationActivity.class);
					Bundle b = new Bundle();
					b.putString("id", idata.getUserId());

					b.putString("profilpic", idata.getUserImagePath());
					b.putString("uname", idata.getUserName());
					b.putString("fullname", idata.getFullName());

					resultIntent.putExtras(b);

					// Each media notification gets its own request code, so tapping an older one
					// still opens its own user rather than the newest one's extras.
					PendingIntent contentIntent = PendingIntent.getActivity(c,
							(int) System.currentTimeMillis(), resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
							c).setSmallIcon(R.drawable.app_icon)
							.setAutoCancel(true)
							.setContentIntent(contentIntent)
							.setContentTitle(idata.getUserName())
							.setContentText(idata.getCaptionText());

					// A missing bitmap only leaves the large icon or big picture unset; the
					// notification is still posted with its text.
					if (uBitmap != null) {
						notificationBuilder.setLargeIcon(uBitmap);
					}

					// The style wraps the builder, so notiStyle.build() yields the notification
					// with everything set on notificationBuilder plus the expanded picture.
					NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle(
							notificationBuilder);
					notiStyle.setBigContentTitle(idata.getUserName());
					notiStyle.setSummaryText(idata.getCaptionText());

					if (bacBitmap != null) {
						notiStyle.bigPicture(bacBitmap);
					}
					NotificationManager notificationManager = (NotificationManager) c
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(
							(int) System.currentTimeMillis(),
							notiStyle.build());

				} else
					sendDefaultNotification();
			} catch (Exception e) {
				// A failure while building still ends in a notification, via the generic one.
				sendDefaultNotification();
				e.printStackTrace();

			}

		}
	}

	// Queries Instagram for media around the location; returns the last image found
	private InstaData getLocationMediaSearch(double latitd, double lngitd,
			String maxid, int distance, int count) {
		// im stays null unless an image item is parsed; non-200 codes and caught errors return
		// whatever was last set.
		InstaData im = null;
		Instagram igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID", "",
				maccessToken, "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");
		try {
			JSONObject jobj;
			String result;
			// Without a saved login token the URL is built by hand. It uses the token stored under
			// TOKEN_WITHOUT_LOGIN, or the one from resources if none is stored, and the distance
			// and count are fixed in the URL.
			if (!gettoken) {
				SharedPreferences sharedPFPicmap = c.getSharedPreferences(
						"PicMap", Context.MODE_PRIVATE);
				String urlMediaSearch = Instagram.getApiUrl() + "/media/search?lat="
						+ latitd
						+ "&lng="
						+ lngitd
						+ "&distance=5000&count=500&access_token=" + sharedPFPicmap
						.getString("TOKEN_WITHOUT_LOGIN",
								c.getString(R.string.access_token));
				JSONParser jsonParser = new JSONParser();
				result = jsonParser.getJSONFromUrl(urlMediaSearch);
			} else {
				// With a login token, the Instagram client built with maccessToken makes the
				// request using the given distance and count.
				result = igram.getMediaSearch(null, null, latitd + "", lngitd
						+ "", distance, count);
			}
			jobj = new JSONObject(result);
			JSONObject jobjmeta = jobj.getJSONObject("meta");
			// Data is read only when meta.code is the string 200.
			String status = jobjmeta.getString("code");

			if (status.equals("200")) {

				JSONArray data = jobj.getJSONArray("data");
				// Each image item replaces im, so the last image in the array is returned; for
				// items image, video, image the third wins. If parsing throws mid-loop, the last
				// fully built item is returned.
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					String type = obj.getString("type");

					if (type.equals("image")) {
						JSONObject img = obj.getJSONObject("images");
						JSONObject imgtype = img
								.getJSONObject("standard_resolution");

						String imgurl = imgtype.getString("url");
						JSONObject imgtype1 = img.getJSONObject("thumbnail");

						String imgthumnailurl = imgtype1.getString("url");
						String captext = "";

						// A caption can be JSON null, in which case the text stays empty.
						if (!obj.isNull("caption")) {
							JSONObject caption = obj.getJSONObject("caption");
							captext = caption.getString("text");
						}

						JSONObject user = obj.getJSONObject("user");
						String uname = user.getString("username");
						String fullname = user.getString("full_name");
						// An empty full name is replaced by the username.
						if (fullname.equals(""))
							fullname = user.getString("username");
						String uprofilepic = user.getString("profile_picture");
						String uid = user.getString("id");
						im = new InstaData();
						im.setType(type);
						im.setImagePath(imgurl);
						im.setCaptionText(captext);
						im.setUserId(uid);
						im.setUserImagePath(uprofilepic);
						im.setUserName(uname);
						im.setFullName(fullname);
						im.setImgThumnailUrl(imgthumnailurl);
					}
				}
			} else if (status.equals("400")) {
				String errType = jobjmeta.getString("error_type");

				if (errType.equals("OAuthParameterException")) {

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return im;
	}

	/**
	 * The stored TOKEN defaults to the string NULL, which means no login. Any other value becomes
	 * the access token and switches the search to the Instagram client path, so a token saved as
	 * NULL also counts as no login.
	 */
	public void checkLogin() {

		SharedPreferences sharedP = c.getSharedPreferences("PicMap",
				Context.MODE_PRIVATE);
		String token_get = sharedP.getString("TOKEN", "NULL");

		if (token_get.equals("NULL")) {

			gettoken = false;
		} else {

			maccessToken = token_get;
			gettoken = true;
		}
	}

}
