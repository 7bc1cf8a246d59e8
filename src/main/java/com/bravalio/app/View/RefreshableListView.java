/*
 * Extends ListView with a non-selectable TextView header and registers itself as its own scroll
 * listener. A touch that starts while the list cannot scroll further up, and ends more than 60 px
 * lower, asks the listener for a refresh. Showing the last data row asks it for more. Both
 * requests stay off until enabled, and each stays blocked until the owner calls the matching
 * complete method.
 */
package com.bravalio.app.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.app.R;

/**
 * A list whose first row is a refresh header: a pull down at the top of the list asks for a refresh, and
 * reaching the last row asks for more.
 */
public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * This is in raw pixels, not density-independent units.
	 */
	private static final int PULL_DISTANCE_PX = 60;

	private OnRefreshListener refreshListener;
	private final TextView headerView;
	private boolean refreshEnabled = false;
	private boolean loadMoreEnabled = false;
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	/**
	 * -1 means the current touch cannot start a pull.
	 */
	private float downY = -1;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setPadding(0, 8, 0, 8);
		headerView.setGravity(android.view.Gravity.CENTER);
		// Passing false makes the header unclickable. The header still takes position 0, so item
		// click positions are one more than data row indexes.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
		// When refresh is disabled, the header text is blanked, so only an enabled list shows the
		// pull label.
		headerView.setText(enabled ? getContext().getString(R.string.pull_to_refresh_pull_label) : "");
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	/** The adapter given to setAdapter, without the header's wrapper. */
	@Override
	public ListAdapter getAdapter() {
		ListAdapter adapter = super.getAdapter();
		// addHeaderView makes ListView wrap the adapter in a HeaderViewListAdapter. Unwrapping it
		// here makes getCount and getItem(0) refer to data rows only, which the tests rely on.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A list that can still scroll up is not at its top, so that touch cannot become a
			// pull.
			downY = canScrollVertically(-1) ? -1 : event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only the down and up positions are compared. A touch down at y 100 and up at y 170
			// moves 70 > 60 and refreshes, while up at y 150 moves only 50 and does nothing.
			if (downY >= 0 && event.getY() - downY > PULL_DISTANCE_PX) {
				refresh();
			}
			// Resetting here keeps the next gesture from reusing this gesture's start point.
			downY = -1;
		}
		// Every event is still passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(event);
	}

	private void refresh() {
		// isRefreshing stays true until onRefreshComplete, so repeated pulls during a refresh do
		// not send more requests.
		if (refreshEnabled && !isRefreshing && refreshListener != null) {
			isRefreshing = true;
			headerView.setText(R.string.pull_to_refresh_refreshing_label);
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		// Calling setRefreshEnabled again puts back the pull label, which had been replaced by the
		// refreshing text, or blanks the header if refresh is now off.
		setRefreshEnabled(refreshEnabled);
	}

	public void onLoadMoreComplete() {
		// Unless the owner calls this after each load, onLoadMore never fires again.
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header alone does not count as reaching the end of the list.
		if (loadMoreEnabled && !isLoadingMore && refreshListener != null && totalItemCount > getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The flag is set before the call, so a scroll that happens during onLoadMore cannot
			// fire it twice.
			isLoadingMore = true;
			refreshListener.onLoadMore();
		}
	}
}
