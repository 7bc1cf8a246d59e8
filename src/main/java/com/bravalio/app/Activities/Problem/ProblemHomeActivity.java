/*
 * The message list is never fetched by this screen directly; DailyRequestManager holds the news
 * list. loadNews shows what the manager already has, asks it for a new daily request, and redraws
 * when that succeeds. rows mirrors newsList one to one for the adapter, so a tap's position maps
 * back to its news item. Asking a question needs a logged-in user; otherwise the login screen runs
 * first, and a RESULT_OK from it opens the question form.
 */
package com.bravalio.app.Activities.Problem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.Adapters.WebImageSimpleAdapter;
import com.bravalio.app.Manager.DailyRequestManager;
import com.bravalio.app.Model.ProblemGalleryNews;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;
import com.bravalio.app.View.CommonListView;
import com.bravalio.app.View.RefreshableListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The problem tab: buttons to ask a question and to the history, and today's doctor messages.
 */
public class ProblemHomeActivity extends MXingActivity {
	private static final int REQUEST_LOGIN = 1;
	private final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/**
	 * Not final: showNews replaces it with the manager's current list each time.
	 */
	private ArrayList<ProblemGalleryNews> newsList = new ArrayList<ProblemGalleryNews>();
	private WebImageSimpleAdapter adapter;
	private CommonListView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_view);
		navigationBar.setTitle("咨询");
		addRow(getString(R.string.ask_question), new View.OnClickListener() {
			public void onClick(View v) {
				if (User.getUser(context).isLoggedIn()) {
					ActivityUtility.gotoCreateProblemActivity(context);
				} else {
					ActivityUtility.gotoRequestLoginActivity(ProblemHomeActivity.this, REQUEST_LOGIN);
				}
			}
		});
		addRow(getString(R.string.problem_history), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoProblemHistoryActivity(context);
			}
		});
		final RefreshableListView listView = (RefreshableListView) findViewById(R.id.list);
		adapter = new WebImageSimpleAdapter(this, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProblemGalleryNews news = newsList.get(position - listView.getHeaderViewsCount());
				ActivityUtility.gotoProblemDetailActivity(context, news.getProblemId(), 0);
			}
		});
		statusView = new CommonListView(this, new CommonListView.OnRetryLoadingListListener() {
			public void retryLoadingList() {
				loadNews();
			}
		});
		loadNews();
	}

	private void loadNews() {
		// Showing the stored list first makes earlier news appear at once, before any answer.
		showNews();
		// getNewDailyRequest returns whether a request went out. When none is sent, the status
		// stays as showNews left it.
		boolean sent = DailyRequestManager.getInstance(this).getNewDailyRequest(new WebOperation.WebOperationCallback() {
			public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
				showNews();
			}

			public void operationExecutedFailed(WebOperation operation, Exception exception) {
				// A failure shows the error only when there is nothing to show; stored news stays
				// visible.
				if (newsList.isEmpty()) {
					statusView.setStatus(CommonListView.ListStatus.ERROR, R.string.default_network_error);
				}
			}
		});
		// Loading shows only while a request is out and the list is empty, replacing the EMPTY
		// status that showNews just set.
		if (sent && newsList.isEmpty()) {
			statusView.setStatus(CommonListView.ListStatus.LOADING, R.string.pull_to_refresh_refreshing_label);
		}
	}

	private void showNews() {
		newsList = DailyRequestManager.getInstance(this).getNewsList();
		rows.clear();
		for (ProblemGalleryNews news : newsList) {
			rows.add(WebImageSimpleAdapter.row(news.getDoctorAvatar(), news.getDoctorName(), news.getInfo()));
		}
		adapter.notifyDataSetChanged();
		statusView.setStatus(newsList.isEmpty() ? CommonListView.ListStatus.EMPTY : CommonListView.ListStatus.IDLE,
				R.string.no_content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back logged in goes straight on to the question form the user first asked for.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			ActivityUtility.gotoCreateProblemActivity(this);
		}
	}
}
