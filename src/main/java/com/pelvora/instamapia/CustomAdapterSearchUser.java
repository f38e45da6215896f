/*
 * Binds a list of InstaData users to search-result rows showing full name, user name and a rounded
 * profile picture. It uses the same image options and row-recycling scheme as the profile list but
 * has no distance field. The constructor sets up display options and initialises the shared image
 * loader if needed. getView inflates list_item_searchuser once per row view, keeps its children in
 * a ViewHolder tag, and rebinds text and image on every call.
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

public class CustomAdapterSearchUser extends BaseAdapter{

	private Activity activity;
	private ArrayList<InstaData> photoData;
	private LayoutInflater inflater=null;
	protected ImageLoader imgLoader1;
	private DisplayImageOptions doption1;
	
	int i=0;
	public CustomAdapterSearchUser(Activity a, ArrayList<InstaData> photoData) {
		this.activity = a;
		this.photoData = photoData;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shows the anonymous drawable while loading and for an empty path, rounds corners by the
		// coner_radious dimension, and caches decoded images in memory and on disk.
		doption1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.anonymous)
		 .showImageForEmptyUri(R.drawable.anonymous)
		.displayer(new RoundedBitmapDisplayer(activity.getResources().getDimensionPixelSize(R.dimen.coner_radious)))
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .build();
		// Initialises the process-wide loader only once; if another adapter got there first, that
		// adapter's configuration stays in force.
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
		// Gives back the position boxed as an Integer rather than the list element.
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
			vi = inflater.inflate(R.layout.list_item_searchuser, null);
			holder = new ViewHolder();
			
			holder.txtshowfullname = (TextView)vi.findViewById(R.id.txtshowfullname);
			holder.txtshowusername= (TextView)vi.findViewById(R.id.txtshowusername);
			holder.imgprofilepicture = (ImageView)vi.findViewById(R.id.imgprofilepicture);
			
			// The typeface is applied only on first inflation, because recycled rows keep it.
			setTypeFace(holder.txtshowfullname,holder.txtshowusername);
			vi.setTag(holder);
		}
		else{
			holder = (ViewHolder)vi.getTag();
		}

		holder.txtshowfullname.setText(photoData.get(position).getFullName());
		holder.txtshowusername.setText(photoData.get(position).getUserName());
		
		// displayImage puts up the loading placeholder before fetching, so a recycled row does not
		// keep the previous user's picture while the new one loads.
		imgLoader1.displayImage(photoData.get(position).getUserImagePath(), holder.imgprofilepicture, doption1);	

		
		return vi;
	}

	private class ViewHolder{
		TextView txtshowfullname,txtshowusername;
		ImageView imgprofilepicture;
	}

	private void setTypeFace(TextView txtshowfullname,
			TextView txtshowusername) {
		FontUtils.setLight(activity,txtshowfullname);
		FontUtils.setLight(activity,txtshowusername);
	}

}
