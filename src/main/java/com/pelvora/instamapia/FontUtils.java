/*
 * Static helpers that apply fonts loaded from the app's assets to text views and shorten numeric
 * counts for display.
 */
package com.pelvora.instamapia;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils {

	public static void setUltraLight(Context context, TextView tv) {
		Typeface tfTap =Typeface.createFromAsset(context.getAssets(),"UltraLight.otf");
		tv.setTypeface(tfTap);
	}
	
	public static void setLight(Context context, TextView tv) {
		Typeface tfTap =Typeface.createFromAsset(context.getAssets(),"Light.otf");
		tv.setTypeface(tfTap);
	}
	public static void setLightEdit(Context context, EditText tv) {
		Typeface tfTap =Typeface.createFromAsset(context.getAssets(),"Light.otf");
		tv.setTypeface(tfTap);
	}
	
	/**
	 * Counts of 1,000,000 or more become whole millions and counts of 10,000 or more become whole
	 * thousands, truncated: "2500000" shows "2m", "15400" shows "15k", and "9999" stays as is.
	 * Null or empty text is set unchanged, and non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	public static void setTextFollowing(Context context,String text,TextView tv) {
		if(text!= null && !text.equals("")){
		int texttoint=Integer.parseInt(text);
		if(texttoint >= 1000000){
		 int t=texttoint/1000000;
		 text=t+"m";
		}
		else if(texttoint >=10000 ){
		 int t=texttoint/1000;
		 text=t+"k";
		 }
		}
		tv.setText(text);
	}
}
