package com.pelvora.instamapia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, once expanded, measures the full height of all its rows, so that it can sit in a
 * ScrollView that does the scrolling.
 */
public class CustomGridView extends GridView {

	/**
	 * Off by default, so the grid measures like a plain GridView.
	 */
	private boolean expanded = false;

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect only at the next measure pass; this method doesn't request one.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// The largest size a measure spec can carry, so every row is measured.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
