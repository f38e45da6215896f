/*
 * Shows LiveFeedData items as rows holding a bundled drawable and a name, recycling row views
 * through a ViewHolder stored in each row's tag. The image is looked up by name among the app's
 * drawable resources rather than downloaded.
 */
package com.pelvora.instamapia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvora.instamapia.pojo.LiveFeedData;

import java.util.ArrayList;

public class LiveFeedAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LiveFeedData> dlist;

	public LiveFeedAdapter(Context c, ArrayList<LiveFeedData> dlist) {
		context = c;
		this.dlist = dlist;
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

		ViewHolder viewholder = new ViewHolder();
		TextView txtViewName;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.livefeedadapter, null);

			viewholder.imgView = (ImageView) convertView.findViewById(R.id.imguser);
			txtViewName = (TextView) convertView.findViewById(R.id.txtName);
			// The light font is applied once at inflation, and recycled rows keep it.
			FontUtils.setLight(context, txtViewName);
			viewholder.txtName = txtViewName;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// the image link holds the name of a drawable resource
		Resources res = context.getResources();
		LiveFeedData lfData = dlist.get(position);
		// getIdentifier returns 0 when no drawable has that name, so the link must match a
		// drawable file name exactly, without its extension.
		int resID = res.getIdentifier(lfData.getImageLink() , "drawable", context.getPackageName());
		Drawable drawable = res.getDrawable(resID);
		viewholder.imgView.setImageDrawable(drawable);
		viewholder.txtName.setText(lfData.getName());

		return convertView;
	}

	private class ViewHolder {
		public ImageView imgView;
		public TextView txtName;
	}

}
