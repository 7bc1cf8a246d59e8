/*
 * Adds the activity's RefreshableListView to the status line and gives it the refresh listener at
 * construction. The layout must hold both list_status and list.
 */
package com.bravalio.app.View;

import android.app.Activity;

import com.bravalio.app.R;

/**
 * A screen's refreshable list (id list) with its status line.
 */
public class CommonRefreshableListView extends CommonListView {
	private final RefreshableListView listView;

	public CommonRefreshableListView(Activity activity, OnRetryLoadingListListener retryListener,
			RefreshableListView.OnRefreshListener refreshListener) {
		super(activity, retryListener);
		listView = (RefreshableListView) activity.findViewById(R.id.list);
		// The one listener receives both the pull-to-refresh calls and the load-more calls.
		listView.setOnRefreshListener(refreshListener);
	}

	public RefreshableListView getListView() {
		return listView;
	}
}
