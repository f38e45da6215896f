/*
 * Wraps ScrollView so that one listener hears of every scroll change, with the new and old
 * offsets.
 */
package com.pelvora.instamapia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that hands each scroll change to its listener.
 */
public class MyCustomScroll extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public MyCustomScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The base class applies the scroll first; without a listener nothing else happens, and
		// setting a listener replaces the one before.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		void onScrollChanged(MyCustomScroll scrollView, int x, int y, int oldx, int oldy);
	}
}
