package com.pelvora.instamapia;

import android.content.Context;

/**
 * Caption span over an @name: a tap searches for the name, as a #tag's does.
 */
public class CalloutLink extends Hashtag {

	/**
	 * Takes the same context that Hashtag's onClick starts the search from.
	 */
	public CalloutLink(Context ctx) {
		super(ctx);
	}
}
