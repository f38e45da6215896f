package com.pelvora.instamapia;

import android.content.Context;

/**
 * Made by the search screen with its context and a size; -1 leaves the size to the image loader's
 * own caches, which hold the photos.
 */
public class ImageCacher {

	private Context context;
	private int size;

	/**
	 * Keeps the context it is given, so one made with an activity holds that activity.
	 */
	public ImageCacher(Context context, int size) {
		this.context = context;
		this.size = size;
	}
}
