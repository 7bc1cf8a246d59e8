/*
 * Shows the user's question history as a pull-to-refresh list that loads more rows at the bottom.
 * The first load, retry, refresh and load-more all go through loadProblemHistory, which asks for
 * one row more than a page to learn whether another page exists. startNum and problemHistoryList
 * carry the offset and the rows gathered so far between requests. The adapter's loading flag
 * blocks overlapping requests and is cleared by showListView or the failure callback. Opened from
 * an answer alert, the screen clears the new-answer flag and Back leads to the tab host.
 */
package com.bravalio.app.Activities.Problem;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.bravalio.app.Activities.Base.MXingNetworkActivity;
import com.bravalio.app.Adapters.ProblemHistoryListAdapter;
import com.bravalio.app.Model.ProblemHistory;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.GetProblemHistoryOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;
import com.bravalio.app.View.CommonListView;
import com.bravalio.app.View.CommonRefreshableListView;
import com.bravalio.app.View.RefreshableListView;

import java.util.List;

/**
 * @ClassName: ProblemHistoryActivity.java
 * @Description: 提问历史Activity
 */
public class ProblemHistoryActivity extends MXingNetworkActivity {
	/**
	 * Every row loaded so far; the first page replaces it and each later page is appended.
	 */
	private List<ProblemHistory> problemHistoryList ;

	private ProblemHistoryListAdapter adapter;
	private CommonRefreshableListView commonListView;

	
	private String userId;

	//Label number starting the next request, start with 0
	private int startNum = 0;

	//Determine whether it is from the push message
	private boolean fromPull = false;
	
	/**
	 * Page size; each request asks for REQUEST_LIMIT + 1 rows.
	 */
	private static final int REQUEST_LIMIT = 20;

	public final static String ACTION_FROMALERT = "com.bravalio.app.Activities.Problem.ProblemHistoryActivity.FROMALERT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.problem_history_view);
		navigationBar.setTitle("咨询历史");

		if(ACTION_FROMALERT.equals(getIntent().getAction())) {
			User.getUser(context).setHasNewAnswer(false);
			fromPull = true;
		}
		
		// Retry and refresh both restart from offset 0; load-more appends the next page.
		commonListView = new CommonRefreshableListView(this, new CommonListView.OnRetryLoadingListListener() {	
			@Override
			public void retryLoadingList() {
				loadProblemHistory(false, false);
			}
		}, new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadProblemHistory(true, false);
			}

			@Override
			public void onLoadMore() {
				loadProblemHistory(false, true);
			}
		});
		adapter = new ProblemHistoryListAdapter(this);
		commonListView.getListView().setAdapter(adapter);
		commonListView.getListView().setDividerHeight(0);
		commonListView.getListView().setRefreshEnabled(true);
		commonListView.getListView().setLoadMoreEnabled(true);
		loadProblemHistory(false, false);
		
		
		commonListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Click positions run one ahead of adapter positions.
				Object object = adapter.getItem(position - 1);
				// Only history rows open a detail screen; clicks on any other adapter item are
				// ignored.
				if(object instanceof ProblemHistory) {
					ProblemHistory history = (ProblemHistory) object;
					// The row is marked viewed and the list redrawn before the detail screen
					// opens.
					history.setIsViewed(true);
					((BaseAdapter)commonListView.getListView().getAdapter()).notifyDataSetChanged();
					ActivityUtility.gotoProblemDetailActivity(context, String.valueOf(history.getProblemId()),history.getStatus());
				}
			}
		});
	}

	private void loadProblemHistory(final boolean isRefreshing , final boolean isLoadingMore) {
		userId = User.getUser(this).getUserId();

		// Without a user id the user is marked logged out and nothing is requested.
		if(TextUtils.isEmpty(userId)) {
			Toast.makeText(this, "网络错误,请重新登录.", Toast.LENGTH_SHORT).show();
			User.getUser(this).setIsLoggedIn(false);
			return;
		}
		
		// A request already running drops this call; the flag set on the next line is cleared in
		// showListView or in the failure callback.
		if(adapter.isLoadingMore())
			return;
		
		adapter.setLoadingMore(true);
		// A fresh load resets the offset to 0, empties the gathered rows and turns load-more back
		// on.
		if(!isLoadingMore) {
			startNum = 0;
			if(problemHistoryList != null)
				problemHistoryList.clear();
			commonListView.getListView().setLoadMoreEnabled(true);
			if(!isRefreshing) {
				commonListView.setStatus(CommonListView.ListStatus.LOADING,R.string.pull_to_refresh_refreshing_label);
			} else {
				commonListView.setStatus(CommonListView.ListStatus.REFRESH,R.string.pull_to_refresh_refreshing_label);
			}
		} 
		getScheduler()
		.sendOperation(
				new GetProblemHistoryOperation(
						userId,
						String.valueOf(startNum),
						String.valueOf(REQUEST_LIMIT+1),
						new WebOperation.WebOperationCallback() {
							@Override
							public void operationExecutedSuccess(
									WebOperation operation,
									WebOperation.WebOperationRequestResult data) {
								GetProblemHistoryOperation.ProblemHistoryResult result = (GetProblemHistoryOperation.ProblemHistoryResult) data.getResponseContent();

									if(result==null) {
										operationExecutedFailed(
												operation,null);
										return;
									}

									if(!TextUtils.isEmpty(result.message)) {
										Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();

									}

									// Example: 21 rows returned means another page exists, so
									// startNum goes from 0 to 20 and the 21st row (index 20) is
									// dropped. With 7 rows, load-more is turned off and startNum
									// stays put.
									if(result.problemHistoryList.size()<REQUEST_LIMIT+1)
										 commonListView.getListView().setLoadMoreEnabled(false);
									 else {
										 startNum+=REQUEST_LIMIT;
										 result.problemHistoryList.remove(REQUEST_LIMIT);
									 }

									 // A fresh load replaces the gathered rows, while load-more
									 // appends to them.
									 if(!isLoadingMore)
									 problemHistoryList = result.problemHistoryList;
									 else  {
										 problemHistoryList.addAll(result.problemHistoryList);
										 commonListView.getListView().onLoadMoreComplete();
									 }

									 showListView(isLoadingMore);
									 if(isRefreshing)
										 commonListView.getListView().onRefreshComplete();

							}

							@Override
							public void operationExecutedFailed(
									WebOperation operation, Exception exception) {

								// Clearing the flag lets a retry or another load-more start a new
								// request.
								adapter.setLoadingMore(false);
								// A failed fresh load shows the error state with a retry option; a
								// failed load-more keeps the rows shown and only toasts.
								if(!isLoadingMore) {
									commonListView.setStatus(CommonListView.ListStatus.ERROR,R.string.loading_fail);
								} else {
									Toast.makeText(context, R.string.default_network_error, Toast.LENGTH_SHORT).show();
									commonListView.getListView().onLoadMoreComplete();
									commonListView.getListView().requestLayout();
								}

								if(isLoadingMore)
									commonListView.getListView().onLoadMoreComplete();
								if(isRefreshing)
									commonListView.getListView().onRefreshComplete();

							}
						}));

	}

	/**
	 * Rebuilds the adapter from the full gathered list as one group. A fresh load also resets the
	 * list to the top, and an empty list shows the empty state.
	 */
	private void showListView(boolean isLoadingMore) {

		adapter.clear();
		adapter.addGroup("", problemHistoryList);
		adapter.setLoadingMore(false);

		if(!isLoadingMore) {
			commonListView.getListView().setAdapter(adapter);
			commonListView.getListView().requestLayout();
			commonListView.getListView().setSelection(0);
		} else {
			commonListView.getListView().requestLayout();
		}

		if(problemHistoryList.size()>0)
			commonListView.setStatus(CommonListView.ListStatus.IDLE);
		else
			commonListView.setStatus(CommonListView.ListStatus.EMPTY, R.string.no_content);
	}

	@Override
	public void onBackPressed() {
		// Opened from an alert, Back leads to tab index 3 of the tab host instead of the previous
		// screen.
		if(fromPull)
			ActivityUtility.gotoTabHostActivity(this, 3);
		else super.onBackPressed();
	}
}
