package com.app.view.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its listener for more rows once when it is scrolled to its end, and shows a
 * loading footer while the listener's answer, true, says that more are on their way.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener onLoadMoreListener;
	private View footer;
	private boolean loading = false;
	/** The row count at the last request, so one end of the list asks once. */
	private int askedAt = -1;

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new ProgressBar(context);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Ends the loading: the footer goes.
	 */
	public void loadMoreCompleat() {
		loading = false;
		removeFooterView(footer);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header count check skips a list holding only headers. askedAt blocks a second
		// request at the same row count.
		if (onLoadMoreListener != null && !loading && totalItemCount > getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != askedAt) {
			askedAt = totalItemCount;
			loading = true;
			// The footer stays while loading is true; loadMoreCompleat removes it and allows the
			// next request.
			addFooterView(footer);
			// A false answer means no more rows are coming, so loading ends at once. askedAt keeps
			// the count, so nothing is asked again until rows change.
			if (!onLoadMoreListener.onLoadMore()) {
				loadMoreCompleat();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface OnLoadMoreListener {
		boolean onLoadMore();
	}
}
