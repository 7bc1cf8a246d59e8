/*
 * Subclasses supply the request for a range (buildOperation), turn its answer into items
 * (parsePage) and rows (toRow), and react to a tap (openItem); loadPage drives all of these. items
 * and rows are kept in step, index for index, so a tapped position maps back to its item. startNum
 * counts the items received since the last reset and is the offset of the next request. It returns
 * to 0 on every first load, pull and retry.
 */
package com.bravalio.app.Activities.Base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bravalio.app.Adapters.WebImageSimpleAdapter;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.R;
import com.bravalio.app.View.CommonListView;
import com.bravalio.app.View.CommonRefreshableListView;
import com.bravalio.app.View.RefreshableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screen whose list is filled page by page from one kind of operation: a pull refreshes it,
 * reaching the end loads the next page, and a failed first page offers a retry.
 */
public abstract class PagedListActivity extends MXingNetworkActivity {
	/**
	 * A page of at least PAGE_SIZE items keeps load-more enabled; a shorter page ends paging.
	 */
	protected static final int PAGE_SIZE = 20;
	protected CommonRefreshableListView commonListView;
	protected final ArrayList<Object> items = new ArrayList<Object>();
	private final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private WebImageSimpleAdapter adapter;
	private int startNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_view);
		commonListView = new CommonRefreshableListView(this, new CommonListView.OnRetryLoadingListListener() {
			public void retryLoadingList() {
				loadPage(false);
			}
		}, new RefreshableListView.OnRefreshListener() {
			public void onRefresh() {
				loadPage(false);
			}

			public void onLoadMore() {
				loadPage(true);
			}
		});
		final RefreshableListView listView = commonListView.getListView();
		adapter = new WebImageSimpleAdapter(this, rows);
		listView.setAdapter(adapter);
		listView.setRefreshEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header rows shift positions, so they are subtracted. A tap on a
				// header or past the last item does nothing.
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < items.size()) {
					openItem(items.get(index));
				}
			}
		});
	}

	protected void loadPage(final boolean more) {
		if (!more) {
			startNum = 0;
			commonListView.setStatus(CommonListView.ListStatus.LOADING, R.string.pull_to_refresh_refreshing_label);
		}
		getScheduler().sendOperation(buildOperation(startNum, PAGE_SIZE, new WebOperation.WebOperationCallback() {
			public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult data) {
				List<?> page = parsePage(data.getResponseContent());
				if (page == null) {
					// An unusable answer takes the same path as a network failure.
					operationExecutedFailed(operation, null);
					return;
				}
				// On a refresh, the old items stay in place until the new answer has arrived.
				if (!more) {
					items.clear();
					rows.clear();
				}
				for (Object item : page) {
					items.add(item);
					rows.add(toRow(item));
				}
				// E.g. a first page of 20 sets startNum to 20 and keeps load-more on. A next page
				// of 7 gives 27 and turns it off.
				startNum += page.size();
				RefreshableListView listView = commonListView.getListView();
				listView.setLoadMoreEnabled(page.size() >= PAGE_SIZE);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
				commonListView.setStatus(items.isEmpty() ? CommonListView.ListStatus.EMPTY : CommonListView.ListStatus.IDLE,
						R.string.no_content);
			}

			public void operationExecutedFailed(WebOperation operation, Exception exception) {
				commonListView.getListView().onRefreshComplete();
				commonListView.getListView().onLoadMoreComplete();
				// A failed load-more keeps the items and only shows a toast. A failed first page
				// puts the error status, with its retry, over the list.
				if (more) {
					Toast.makeText(context, R.string.default_network_error, Toast.LENGTH_SHORT).show();
				} else {
					commonListView.setStatus(CommonListView.ListStatus.ERROR, R.string.default_network_error);
				}
			}
		}));
	}

	protected abstract WebOperation buildOperation(int startNum, int limit, WebOperation.WebOperationCallback callback);

	/** The items of a page, or null when the answer is not usable. */
	protected abstract List<?> parsePage(Object result);

	protected abstract Map<String, Object> toRow(Object item);

	protected void openItem(Object item) {
	}
}
