/*
 * Lists every circle page by page on the PagedListActivity pattern, requesting each range with the
 * current user's id. An answer counts only when its result is "1"; otherwise parsePage returns
 * null and the base shows a failure. Rows reuse CircleHomeActivity.circleRow, and a tap opens that
 * circle's topics.
 */
package com.bravalio.app.Activities.Circle;

import android.os.Bundle;

import com.bravalio.app.Activities.Base.PagedListActivity;
import com.bravalio.app.Model.Circle;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.GetAllCircleOperation;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;

import java.util.List;
import java.util.Map;

public class AllCircleActivity extends PagedListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigationBar.setTitle("全部圈子");
		// The first page is loaded here, once the base has built the list.
		loadPage(false);
	}

	@Override
	protected WebOperation buildOperation(int startNum, int limit, WebOperation.WebOperationCallback callback) {
		return new GetAllCircleOperation(User.getUser(this).getUserId(), startNum, limit, callback);
	}

	@Override
	protected List<?> parsePage(Object result) {
		GetAllCircleOperation.AllCircleResult all = (GetAllCircleOperation.AllCircleResult) result;
		return all != null && "1".equals(all.result) ? all.circleList : null;
	}

	@Override
	protected Map<String, Object> toRow(Object item) {
		return CircleHomeActivity.circleRow(this, (Circle) item);
	}

	@Override
	protected void openItem(Object item) {
		ActivityUtility.gotoCirclePostsView(this, ((Circle) item).getCircleId(), ((Circle) item).getCircleName());
	}
}
