/*
 * Binds a list of InstaData users to rows showing full name, user name, a distance and a rounded
 * profile picture. The constructor prepares Universal Image Loader display options and initialises
 * the loader singleton if no other code has done so. getView then inflates a row or recycles one,
 * caches its child views in a ViewHolder tag, and fills them from the record at that position. The
 * list is held by reference, so each getView call shows whatever it contains at that moment.
 */
package com.pelvora.instamapia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvora.instamapia.pojo.InstaData;

import java.util.ArrayList;

public class CustomAdapterProfile extends BaseAdapter{

	private Activity activity;
	private ArrayList<InstaData> photoData;
	private LayoutInflater inflater=null;
	protected ImageLoader imgLoader1;
	private DisplayImageOptions doption1;
	
	int i=0;
	public CustomAdapterProfile(Activity a, ArrayList<InstaData> photoData) {
		this.activity = a;
		this.photoData = photoData;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The anonymous drawable appears both while a picture downloads and when the path is
		// empty. Corners are rounded by the coner_radious dimension in pixels, and RGB_565 uses
		// half the memory per pixel of ARGB_8888.
		doption1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.anonymous)
		 .showImageForEmptyUri(R.drawable.anonymous)
		.displayer(new RoundedBitmapDisplayer(activity.getResources().getDimensionPixelSize(R.dimen.coner_radious)))
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .build();
		// The loader is a process-wide singleton, and each adapter here checks isInited before
		// initialising it with the application context, so whichever adapter is built first sets
		// its configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					activity.getApplicationContext()
					).build();
			ImageLoader.getInstance().init(config);
		}
		imgLoader1 = ImageLoader.getInstance();

	}


	@Override
	public int getCount() {
		return photoData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the InstaData element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final ViewHolder holder;
		if(convertView==null){
			vi = inflater.inflate(R.layout.list_item_profile, null);
			holder = new ViewHolder();
			
			holder.txtshowfullname = (TextView)vi.findViewById(R.id.txtshowfullname);
			holder.txtshowusername= (TextView)vi.findViewById(R.id.txtshowusername);
			holder.txtshowdistance= (TextView)vi.findViewById(R.id.txtshowdistance);
			holder.imgprofilepicture = (ImageView)vi.findViewById(R.id.imgprofilepicture);
			
			// Fonts are set only when a row is first inflated; a recycled row keeps its typeface,
			// so only the text and image need rebinding.
			setTypeFace(holder.txtshowfullname,holder.txtshowusername,holder.txtshowdistance);
			vi.setTag(holder);
		}
		else{
			holder = (ViewHolder)vi.getTag();
		}

		holder.txtshowfullname.setText(photoData.get(position).getFullName());
		holder.txtshowusername.setText(photoData.get(position).getUserName());
		
		// Distances are treated as kilometres: 1.234 shows as "1.23 km", while 0.3456 is below 0.5
		// and becomes 345.6, shown as "346 meters". String.format uses the default locale, so the
		// decimal separator can vary.
		if(photoData.get(position).getDistance() >= 0.5)
		holder.txtshowdistance.setText(String.format("%.2f", photoData.get(position).getDistance())+" km");
		else
	    holder.txtshowdistance.setText(String.format("%.0f",photoData.get(position).getDistance()*1000)+" meters");
		imgLoader1.displayImage(photoData.get(position).getUserImagePath(), holder.imgprofilepicture, doption1);	

		
		return vi;
	}

	private class ViewHolder{
		TextView txtshowfullname,txtshowusername,txtshowdistance;
		ImageView imgprofilepicture;
	}

	private void setTypeFace(TextView txtshowfullname,
			TextView txtshowusername ,TextView txtshowdistance) {
		
		FontUtils.setLight(activity,txtshowfullname);
		FontUtils.setLight(activity,txtshowusername);
		FontUtils.setLight(activity,txtshowdistance);
	}

}
