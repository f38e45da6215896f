/*
 * Feeds an adapter view with InstaData thumbnails, each row a single ImageView filled
 * asynchronously by the shared Universal Image Loader. The constructor builds display options and
 * initialises the loader singleton if needed. getView inflates imageadpter once per row view,
 * stores the ImageView in a ViewHolder tag, and reloads the thumbnail URL on each call.
 */
package com.pelvora.instamapia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelvora.instamapia.pojo.InstaData;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{
	private ArrayList<InstaData> dlist;
	private ImageLoader imgLoader;
	private Context context;
	private DisplayImageOptions doption;
	
	public ImageAdapter(Context ctx,ArrayList<InstaData> dlist){
		this.context = ctx;
		this.dlist = dlist;
		// Shows a transparent placeholder while loading, and IN_SAMPLE_INT subsamples each image
		// by a whole-number factor instead of stretching it, which keeps memory low across many
		// thumbnails.
		doption = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.transparent)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					ctx.getApplicationContext()
					).build();
			ImageLoader.getInstance().init(config);
		}
		imgLoader = ImageLoader.getInstance();
		
	}
	
	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but when a row is recycled it is replaced by the
		// holder tagged at first inflation.
		ViewHolder viewholder = new ViewHolder();
		if(convertView == null)	{
			LayoutInflater inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.imageadpter, null);
			
			viewholder.imgView = (ImageView)convertView.findViewById(R.id.imguser);
			convertView.setTag(viewholder);
		}
		else{
			viewholder = (ViewHolder)convertView.getTag();
		}
		
		// getImgThumnailUrl must return a non-null value here, since toString is called on it
		// directly.
		imgLoader.displayImage(dlist.get(position).getImgThumnailUrl().toString(), viewholder.imgView, doption);
				
		return convertView;
	}
    private static class ViewHolder {
		public ImageView imgView,imgthumnail; 
	}
	
}
