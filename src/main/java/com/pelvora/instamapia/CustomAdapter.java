/*
 * Binds a list of photo records to feed rows: each row shows the image, a relative age, like and
 * comment counts, and a caption whose hashtags and mentions get spans. Images come through the
 * shared ImageLoader, and its disk cache is also the source that the download and share actions
 * copy from. Liking, by double tap or by tapping the heart, updates the record and the row at
 * once, then sends a Like request and reverts the record if the reply is not the expected string.
 * Share and download each pass through setad first. That method counts these actions in a counter
 * shared with MainActivity1 and shows an interstitial ad once the count passes three.
 */
package com.pelvora.instamapia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.pelvora.instamapia.pojo.InstaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomAdapter extends BaseAdapter {
	
	public Activity activity;
	ArrayList<InstaData> photoData;
	ProgressBar pbar;
	
	private LayoutInflater inflater=null;
	
	List<Integer> mSelectedItemPosition;
	private String uname;
	SharedPreferences sharedPFPicmap;
	SharedPreferences sharedPFAd;
	SharedPreferences spInApp;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The time in milliseconds of the first tap of a pending double tap, or 0 when no tap is
	 * pending; tapped holds that tap's row position.
	 */
	long time=0;
	int tapped;
	private String appName;
	
	public CustomAdapter(Activity activity,ArrayList<InstaData> photoData,String uname) {
		this.activity=activity;
		this.photoData=photoData;
		this.uname=uname;

		// PicMap stores the "download" flag that skips the disclaimer dialog, ADInstamapia stores
		// the ad counter, and Premium stores "isPremium", which turns the ad logic off.
		sharedPFPicmap = activity.getSharedPreferences("PicMap", Context.MODE_PRIVATE);
		sharedPFAd = activity.getSharedPreferences("ADInstamapia", Context.MODE_PRIVATE);
		spInApp =activity.getSharedPreferences("Premium", 0);

		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The memory and disk caches matter beyond display: saveToGallery and saveImage can only
		// copy an image that the disk cache already holds. RGB_565 uses 2 bytes per pixel instead
		// of the 4 that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.transparent)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.no_image_available)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		if(!ImageLoader.getInstance().isInited()){// Initialize ImageLoader with configuration. 
			// The configuration is built from the application context, so the process-wide
			// singleton keeps no reference to this activity.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext())
			.build();
			ImageLoader.getInstance().init(config);
		}
		imageLoader = ImageLoader.getInstance();

		// Used as the folder name for both the gallery copy and the share copy.
		appName=activity.getResources().getString(R.string.app_name);
	}

	@Override
	public int getCount() {
		return photoData.size();
	}

	/**
	 * Returns the position itself, not the InstaData at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public ArrayList<int[]> getSpans(String body, char prefix) {
	    ArrayList<int[]> spans = new ArrayList<int[]>();

	    Pattern pattern = Pattern.compile(prefix + "\\w+");
	    Matcher matcher = pattern.matcher(body);

	    // Check all occurrences
	    while (matcher.find()) {
	        int[] currentSpan = new int[2];
	        currentSpan[0] = matcher.start();
	        currentSpan[1] = matcher.end();
	        spans.add(currentSpan);
	    }
	    return spans;
	}


	/**
	 * Reuses convertView through its ViewHolder tag, then rebinds every view and listener, because
	 * a recycled row may still carry another position's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi=convertView;

		final ViewHolder holder;

		if(convertView == null){

			vi = inflater.inflate(R.layout.customadpter, null);

			holder = new ViewHolder();

			holder.txtlikecount = (TextView) vi.findViewById(R.id.txtLikeCount);
			holder.txtcommentcount = (TextView) vi.findViewById(R.id.txtCommentCount);
			holder.txtcaption = (TextView) vi.findViewById(R.id.txtCaption);
			holder.imageOnMap = (ImageView) vi.findViewById(R.id.imgonmap);

			// Sets the image height to the pager width, so the picture area is as tall as that
			// width.
			holder.imageOnMap.getLayoutParams().height= MainActivity1.viewPagerWidth;

			holder.imglikeunlike = (ImageView) vi.findViewById(R.id.imglike);
			holder.txttimeago = (TextView) vi.findViewById(R.id.txttimeago);
			holder.imglikeheart = (ImageView) vi.findViewById(R.id.imglikeheart);
			holder.imgShare = (ImageView) vi.findViewById(R.id.imgshare);
			holder.imgDownload = (ImageView) vi.findViewById(R.id.imgdownload);

			setTypeFace(holder.txtlikecount,holder.txtcommentcount,holder.txtcaption,holder.txttimeago);

			vi.setTag(holder);

		}else
			holder = (ViewHolder)vi.getTag();

		final InstaData insdata = photoData.get(position);

		// getTime expects Unix seconds; it multiplies them by 1000 itself.
		holder.txttimeago.setText(getTime(insdata.getCreatedTime()));

		if(insdata.getLike()){
			holder.imglikeunlike.setImageResource(R.drawable.red_heart);
		}else{
			holder.imglikeunlike.setImageResource(R.drawable.heart);
		}

		FontUtils.setTextFollowing(activity, insdata.getLikeCount()+"", holder.txtlikecount);
		FontUtils.setTextFollowing(activity, insdata.getCommentCount()+"", holder.txtcommentcount);

		
		String commentsText=insdata.getCaptionText();
		
		// Both span lists are indexed into the same caption string, so the SpannableString below
		// must wrap exactly that text.
		ArrayList<int[]> hashtagSpans=getSpans(commentsText, '#');
		ArrayList<int[]> calloutSpans=getSpans(commentsText, '@');

		SpannableString commentsContent=new SpannableString(insdata.getCaptionText());
		
		for (int i = 0; i < hashtagSpans.size(); i++) {

			int[] span = hashtagSpans.get(i);
			int hashTagStart = span[0];
			int hashTagEnd = span[1];
			
			
			commentsContent.setSpan(new Hashtag(activity), hashTagStart, hashTagEnd, 0);
			
		}
		
		for (int i = 0; i < calloutSpans.size(); i++) {

			int[] span = calloutSpans.get(i);
			int calloutStart = span[0];
			int calloutEnd = span[1];
			
			commentsContent.setSpan(new CalloutLink(activity), calloutStart, calloutEnd, 0);
		}
		
		
		// LinkMovementMethod makes the TextView pass taps on its text to any clickable spans in
		// it.
		holder.txtcaption.setMovementMethod(LinkMovementMethod.getInstance());
		holder.txtcaption.setText(commentsContent);
		

		// Two taps within one second count as a double tap and like the photo.
		holder.imageOnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// time is a field of the adapter, not of each row, so tapped keeps the row of the
				// first tap, and a tap on another row starts a new window.
				if(time==0 || tapped!=position){
					time=new Date().getTime();
					tapped=position;
				}else{
					long newTime=new Date().getTime();
					// For example, a first tap at t followed by a second at t+800 ms likes the
					// photo; a second tap at t+1500 ms instead starts a new window from that tap.
					if(newTime-time<=1000){

						try{
							// This is an optimistic update: the heart, like flag and count change
							// before the request is sent, and onLikeDone undoes them if the
							// request fails.
							if(!photoData.get(position).getLike()){
								holder.imglikeunlike.setImageResource(R.drawable.red_heart);
								InstaData newlike = photoData.get(position);
								newlike.setLike(true);
								newlike.setLikeCount(newlike.getLikeCount()+1);
								photoData.set(position, newlike);
								notifyDataSetChanged();

								// The fade-in runs from 0 to 600 ms, and the fade-out runs from
								// 1000 to 1600 ms, leaving the heart fully visible for 400 ms.
								// AnimationSet(false) lets each child keep its own interpolator.
								Animation fadeIn = new AlphaAnimation(0, 1);
								fadeIn.setInterpolator(new AccelerateInterpolator());
								fadeIn.setDuration(600);

								Animation fadeOut = new AlphaAnimation(1, 0);
								fadeOut.setInterpolator(new DecelerateInterpolator());
								fadeOut.setStartOffset(600+400);
								fadeOut.setDuration(600);

								final AnimationSet animation = new AnimationSet(false);
								animation.addAnimation(fadeIn);
								animation.addAnimation(fadeOut);

								animation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										holder.imglikeheart.setVisibility(View.INVISIBLE);
									}
								});

								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Clearing first restarts the heart animation if an
										// earlier one on this row is still running.
										holder.imglikeheart.clearAnimation();
										holder.imglikeheart.setVisibility(View.VISIBLE);
										holder.imglikeheart.setAnimation(animation);	 	
									}
								});

								// Sends the media id of this record; onLikeDone receives the reply
								// text, or null.
								new Like(new Like.LikeListener() {

									@Override
									public void onLikeDone(String response) {

										// Any reply other than the exact string "liekd", including
										// null, rolls back the flag, the count and the icon.
										if(response==null || !response.equals("liekd")){
											holder.imglikeunlike.setImageResource(R.drawable.heart);
											InstaData newlike = photoData.get(position);
											newlike.setLike(false);
											newlike.setLikeCount(newlike.getLikeCount()-1);
											photoData.set(position, newlike);
											notifyDataSetChanged();	
										}
									}
								}).execute(photoData.get(position).getId());
							}else{
								Toast.makeText(activity, activity.getString(R.string.already_liked), Toast.LENGTH_LONG).show();
							}
						}catch (Exception e) {
						}
						// Resetting to 0 means a third quick tap opens a new window instead of
						// counting as another double tap.
						time=0;
					}else
						time=new Date().getTime();

				}

			}
		});

		// Applies the same like steps as the double-tap path to a single tap on the heart icon,
		// with no timing window.
		holder.imglikeunlike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try{
					if(!photoData.get(position).getLike()){
						holder.imglikeunlike.setImageResource(R.drawable.red_heart);
						InstaData newlike = photoData.get(position);
						newlike.setLike(true);
						newlike.setLikeCount(newlike.getLikeCount()+1);
						photoData.set(position, newlike);
						notifyDataSetChanged();

						Animation fadeIn = new AlphaAnimation(0, 1);
						fadeIn.setInterpolator(new AccelerateInterpolator());
						fadeIn.setDuration(600);

						Animation fadeOut = new AlphaAnimation(1, 0);
						fadeOut.setInterpolator(new DecelerateInterpolator());
						fadeOut.setStartOffset(600+400);
						fadeOut.setDuration(600);

						final AnimationSet animation = new AnimationSet(false);
						animation.addAnimation(fadeIn);
						animation.addAnimation(fadeOut);

						animation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								holder.imglikeheart.setVisibility(View.INVISIBLE);
							}
						});

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								holder.imglikeheart.clearAnimation();
								holder.imglikeheart.setVisibility(View.VISIBLE);
								holder.imglikeheart.setAnimation(animation);	 	
							}
						});

						new Like(new Like.LikeListener() {

							@Override
							public void onLikeDone(String response) {

								if(response==null || !response.equals("liekd")){
									holder.imglikeunlike.setImageResource(R.drawable.heart);
									InstaData newlike = photoData.get(position);
									newlike.setLike(false);
									newlike.setLikeCount(newlike.getLikeCount()-1);
									photoData.set(position, newlike);
									notifyDataSetChanged();	
								}
							}
						}).execute(photoData.get(position).getId());
					}else{
						Toast.makeText(activity, activity.getString(R.string.already_liked), Toast.LENGTH_LONG).show();
					}
				}catch (Exception e) {
				}
			}
		});
		
		// The spinner is looked up on every bind rather than kept in the ViewHolder; the loader
		// callbacks show it while loading and hide it on success or failure.
		final ProgressBar spinner=(ProgressBar) vi.findViewById(R.id.loading);

		imageLoader.displayImage(insdata.getImagePath(), holder.imageOnMap, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});

		holder.imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setad();
				onShareClicked(photoData.get(position).getImagePath());
			}
		});
		
		holder.imgDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				setad();

				// Once the flag is true, downloads skip the disclaimer and save at once; only the
				// dialog's positive button sets it to true.
				if (sharedPFPicmap.getBoolean("download", false)) {
					saveToGallery(photoData.get(position).getImagePath());
				} else {
					showDownloadDialog(uname,photoData.get(position).getImagePath());
				}
				
			}
		});

		return vi;
	}

	


	/**
	 * Names the saved file after the text following the last '/' in the URL, so ".../x/abc.jpg"
	 * becomes "abc.jpg" inside Pictures/appName. It returns true only after the cached file has
	 * been fully copied.
	 */
	private boolean saveToGallery(String imageUrl) {

		int i=imageUrl.length()-1;
		while(!(imageUrl.charAt(i)=='/')){
			i--;
		}

		String newImageUrl=imageUrl.substring(i+1);

		boolean result = false; 
		File path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES+"/"+appName);

		if (!path.exists()){
			path.mkdirs();
		}
		File file = new File(path, newImageUrl);// file name
		InputStream is = null;
		// Only an image already in the loader's disk cache can be copied; if it is not cached,
		// nothing is written, no toast appears and the method returns false.
		File mImageFile = ImageLoader.getInstance().getDiscCache().get(imageUrl);

		if (mImageFile != null) {
			try {
				if (mImageFile.exists()) {
					is = new FileInputStream(mImageFile);
				}
			} catch (IOException e) {}
		}

		// If the copy throws, no toast is shown; the finally block still closes both streams.
		if (is != null) {
			OutputStream os = null;
			try {
				System.out.println(file.getAbsolutePath());
				os = new FileOutputStream(file);
				IoUtils.copyStream(is, os, null);
				os.close();
				is.close();
				result = true;

				Toast.makeText(activity, activity.getString(R.string.downloaded), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
			} finally {
				IoUtils.closeSilently(os);
				IoUtils.closeSilently(is);
			}
		}

		// The scan runs whether or not the copy succeeded, so that the gallery picks up a newly
		// written file.
		MediaScannerConnection.scanFile(activity, new String[] { file.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
				Log.i("ExternalStorage", "Scanned " + path + ":");
				Log.i("ExternalStorage", "-> uri=" + uri);
			}
		});
		return result;
	}

	
	/**
	 * saveImage writes shareImage.jpg into the appName folder at the root of external storage, and
	 * the stream URI below rebuilds that same path, so both must change together. The result of
	 * saveImage is not checked before the chooser opens.
	 */
	public void onShareClicked(String imageUrl) {

		try{
			saveImage(imageUrl);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,            Uri.parse("file://" + Environment.getExternalStorageDirectory()+"/"+appName+"/shareImage.jpg"));
			activity.startActivity(Intent.createChooser(shareIntent, "Share"));
		}catch(ActivityNotFoundException ex){

		}catch (Exception e) {

		}
	}

	/**
	 * Deletes any earlier shareImage.jpg, so each share overwrites the single copy. Like
	 * saveToGallery, it copies from the disk cache and returns true only when the copy completes.
	 */
	private boolean saveImage(String imageurl) {

		boolean result=false;
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root+"/"+appName);      
		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		String fname ="shareImage.jpg";
		File file = new File (myDir, fname);
		if (file.exists ()) file.delete ();

		InputStream is = null;
		File mImageFile = ImageLoader.getInstance().getDiscCache().get(imageurl);

		if (mImageFile != null && mImageFile.exists()) {

			try {
				is = new FileInputStream(mImageFile);
			} catch (IOException ex) {}        		
		}

		if (is != null) {
			try {
				OutputStream os= new FileOutputStream(file);
				try {
					IoUtils.copyStream(is, os, null);
					result = true;
				} finally {
					os.close();
				}
			} catch (IOException e) {
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}


	/**
	 * Of the three buttons, the positive one saves and sets "download" to true so that later
	 * downloads skip this dialog. The neutral one sets the flag to false and saves nothing. The
	 * negative one sets the flag to false and saves this image.
	 */
	private void showDownloadDialog(String uname, final String imagepath) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Disclaimer");
		// The downloadtext resource is formatted with the user name prefixed by "@".
		builder.setMessage(activity.getString(R.string.downloadtext,"@"+uname));

		builder.setPositiveButton(activity.getString(R.string.alert_again),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				sharedPFPicmap.edit().putBoolean("download", true).commit();
				saveToGallery(imagepath);
				dialog.cancel();
			}
		});
		
		builder.setNeutralButton(activity.getString(R.string.stop_saving),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				sharedPFPicmap.edit().putBoolean("download", false).commit();
				dialog.cancel();
			}
		});
		builder.setNegativeButton(activity.getString(R.string.go_ahead),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				sharedPFPicmap.edit().putBoolean("download", false).commit();
				saveToGallery(imagepath);
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setTypeFace(TextView txtlikecount, TextView txtcommentcount,
			TextView txtcaption, TextView txttimeago) {

		FontUtils.setLight(activity,txtlikecount);
		FontUtils.setLight(activity,txtcommentcount);
		FontUtils.setLight(activity,txtcaption);
		FontUtils.setLight(activity,txttimeago);
	}

	/**
	 * Splits the time since the post into weeks, days, hours, minutes and seconds, then reports
	 * only the largest unit that is above zero. For example, 90000 s ago is 25 h, giving 0 weeks
	 * and 1 day, so the one_day_ago text is chosen.
	 */
	private String getTime(long time){

		Calendar thatDay = Calendar.getInstance();
		thatDay.setTimeInMillis(time*1000);  

		// getTimeInMillis counts from the epoch whatever the zone, so the GMT zone here does not
		// change the difference.
		Calendar today = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));

		long t= today.getTimeInMillis() - thatDay.getTimeInMillis();

		// Each step keeps the remainder for the next smaller unit; weeks stays a long, and the
		// smaller units fit in an int after the modulo.
		long weeks = t / (7 * 24 * 60 * 60 * 1000L);
		t = t % (7 * 24 * 60 * 60 * 1000L);

		int days = (int) (t / (24 * 60 * 60 * 1000L));
		t = t % (24 * 60 * 60 * 1000L);

		int hours = (int) (t / (60 * 60 * 1000L));
		t = t % (60 * 60 * 1000L);

		int minutes = (int) (t / (60 * 1000L));
		t = t % (60 * 1000L);

		int seconds = (int) (t / 1000L);
		
		String strreturn="";
		
		if(weeks>0){
			
			if(weeks==1)
				strreturn=activity.getString(R.string.one_week_ago);
			else
				strreturn=activity.getString(R.string.weeks_ago,weeks);
			
		}else if(days>0){
			if(days==1)
				strreturn=activity.getString(R.string.one_day_ago);
			else
				strreturn=activity.getString(R.string.days_ago,days);
		}else if(hours>0){
			if(hours==1)
				strreturn=activity.getString(R.string.one_hour_ago);
			else
				strreturn=activity.getString(R.string.hours_ago,hours);
		}else if(minutes>0){
			if(minutes==1)
				strreturn=activity.getString(R.string.one_minute_ago);
			else
				strreturn=activity.getString(R.string.minutes_ago,minutes);
		}else{
				strreturn=activity.getString(R.string.seconds_ago,seconds);
		}
		
		return strreturn;
	}
	
	/**
	 * Caches the row's view lookups, so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		TextView txtlikecount;
		TextView txtcommentcount;
		TextView txtcaption;
		TextView txttimeago;
		ImageView imageOnMap;
		ImageView imglikeunlike;
		ImageView imglikeheart;
		ImageView imgShare;
		ImageView imgDownload;
		
	}

	/**
	 * Runs only for non-premium users. Starting from 0, the first four share or download actions
	 * raise the shared counter to 4 and save it under "adcountdownload"; the fifth action calls
	 * displayInterstitial. The counter returns to 0 only when an ad is actually shown, so while no
	 * ad is loaded, every later action tries again.
	 */
	private void setad() {

		if(!spInApp.getBoolean("isPremium", false)){
			if(MainActivity1.adDisplayDownloadCount>3)
				displayInterstitial();
			else{
				MainActivity1.adDisplayDownloadCount++;
				sharedPFAd.edit().putInt("adcountdownload", MainActivity1.adDisplayDownloadCount).commit();
			}
		}
	}

	/**
	 * Shows the interstitial only if it has already loaded, then resets the counter. Otherwise it
	 * creates a new ad and starts loading it, so that a later action can show it.
	 */
	private void displayInterstitial() {

		if(MainActivity1.interstitial!=null){
			// If Ads are loaded.
			if (MainActivity1.interstitial.isLoaded()) {
				MainActivity1.interstitial.show();
				MainActivity1.adDisplayDownloadCount=0;
				sharedPFAd.edit().putInt("adcountdownload", MainActivity1.adDisplayDownloadCount).commit();
			}else{
				MainActivity1.interstitial = new InterstitialAd(activity);
				MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
				AdRequest adRequest = new AdRequest.Builder().build();
				MainActivity1.interstitial.loadAd(adRequest);
			}
		}else{
			MainActivity1.interstitial = new InterstitialAd(activity);
			MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			MainActivity1.interstitial.loadAd(adRequest);
		}
	}
	
}
