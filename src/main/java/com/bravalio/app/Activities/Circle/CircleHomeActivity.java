/*
 * Fills its list through PagedListActivity with the hot circles for the current user. The request
 * takes no offset or size, so startNum and limit are not passed on. Two rows above the list open
 * all circles and the circle news, and a tapped circle opens its topics.
 */
package com.bravalio.app.Activities.Circle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravalio.app.Activities.Base.PagedListActivity;
import com.bravalio.app.Adapters.WebImageSimpleAdapter;
import com.bravalio.app.Model.Circle;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.GetHotCircleOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;

import java.util.List;
import java.util.Map;

/**
 * The circle tab: the hot circles, and rows to all circles and the circle news.
 */
public class CircleHomeActivity extends PagedListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigationBar.setTitle("热门圈子");
		addRow(getString(R.string.all_circles), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoAllCircleActivity(CircleHomeActivity.this, 0);
			}
		});
		addRow(getString(R.string.circle_news), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoCircleNewsActivity(context);
			}
		});
		loadPage(false);
	}

	@Override
	protected WebOperation buildOperation(int startNum, int limit, WebOperation.WebOperationCallback callback) {
		return new GetHotCircleOperation(User.getUser(this).getUserId(), callback);
	}

	@Override
	protected List<?> parsePage(Object result) {
		GetHotCircleOperation.HotCircleResult hot = (GetHotCircleOperation.HotCircleResult) result;
		// Only result "1" gives items; anything else makes the base show its failure handling.
		return hot != null && "1".equals(hot.result) ? hot.circleList : null;
	}

	@Override
	protected Map<String, Object> toRow(Object item) {
		return circleRow(this, (Circle) item);
	}

	@Override
	protected void openItem(Object item) {
		ActivityUtility.gotoCirclePostsView(this, ((Circle) item).getCircleId(), ((Circle) item).getCircleName());
	}

	/**
	 * This row format is shared with AllCircleActivity. It holds the image URL, the name, and a
	 * text of the circle's info with the subscribers string, filled with the subscriber count, on
	 * a second line.
	 */
	static Map<String, Object> circleRow(Context context, Circle circle) {
		return WebImageSimpleAdapter.row(circle.getCircleImageUrl(), circle.getCircleName(),
				circle.getCircleInfo() + "\n" + context.getString(R.string.subscribers, circle.getSubscribeNumber()));
	}
}
