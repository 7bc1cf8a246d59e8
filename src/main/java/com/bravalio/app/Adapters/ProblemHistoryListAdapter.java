/*
 * Adapter over one flat list of problems. addGroup appends a page and clear empties the list, and
 * both refresh the attached view. Each row uses the platform two-line layout: the problem text on
 * top, with the relative creation time and the status name below, plus a mark while the answer is
 * unviewed. The loading-more flag is only stored here, for the caller to read and set around its
 * paging.
 */
package com.bravalio.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.app.Model.ProblemHistory;
import com.bravalio.app.R;
import com.bravalio.app.Utility.TimeUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a problem: its text, date and status, and a mark while an answer is not viewed.
 */
public class ProblemHistoryListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ProblemHistory> problems = new ArrayList<ProblemHistory>();
	private boolean isLoadingMore = false;

	public ProblemHistoryListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends after what is already held, so positions continue across groups and no title row is
	 * inserted.
	 */
	public void addGroup(String title, List<ProblemHistory> group) {
		problems.addAll(group);
		notifyDataSetChanged();
	}

	public void clear() {
		problems.clear();
		notifyDataSetChanged();
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	public void setLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}

	@Override
	public int getCount() {
		return problems.size();
	}

	@Override
	public Object getItem(int position) {
		return problems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a null convertView inflates a new
		// simple_list_item_2.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ProblemHistory history = problems.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(history.getContent());
		// The status code goes through ProblemPostsAdapter.statusIndex to pick a problem_status
		// name: 0 gives the first, 2, 4 or 6 the third, anything else the second, so the array
		// needs at least three entries.
		String info = TimeUtility.getRelativeTimeRepresentation(context, history.getCreateTime()) + "  "
				+ context.getResources().getStringArray(R.array.problem_status)[ProblemPostsAdapter.statusIndex(history.getStatus())];
		// An unviewed answer appends the mark after two spaces, giving time, status and mark on
		// one line.
		if (!history.getIsViewed()) {
			info += "  " + context.getString(R.string.new_answer_mark);
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info);
		return convertView;
	}
}
