/*
 * Pages a circle's topics, chosen by the circle_id extra, through PagedListActivity. A row above
 * the list opens the new-post form for this circle with request code 0, and a tapped topic opens
 * its detail by post id.
 */
package com.bravalio.app.Activities.Circle;

import android.os.Bundle;
import android.view.View;

import com.bravalio.app.Activities.Base.PagedListActivity;
import com.bravalio.app.Adapters.WebImageSimpleAdapter;
import com.bravalio.app.Model.CirclePost;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.GetCirclePostsOperation;
import com.bravalio.app.R;
import com.bravalio.app.Utility.ActivityUtility;
import com.bravalio.app.Utility.TimeUtility;

import java.util.List;
import java.util.Map;

/**
 * A circle's topics, its name as the title.
 */
public class CirclePostsActivity extends PagedListActivity {
	private String circleId;
	private String circleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		circleId = getIntent().getStringExtra("circle_id");
		circleName = getIntent().getStringExtra("circle_name");
		navigationBar.setTitle(circleName);
		addRow(getString(R.string.create_circle_post), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoCreateCirclePostActivity(CirclePostsActivity.this, circleId, circleName, 0);
			}
		});
		loadPage(false);
	}

	@Override
	protected WebOperation buildOperation(int startNum, int limit, WebOperation.WebOperationCallback callback) {
		return new GetCirclePostsOperation(circleId, startNum, limit, callback);
	}

	@Override
	protected List<?> parsePage(Object result) {
		GetCirclePostsOperation.CirclePostsResult posts = (GetCirclePostsOperation.CirclePostsResult) result;
		// Only result "1" yields the post list; otherwise the base treats the answer as a failure.
		return posts != null && "1".equals(posts.result) ? posts.postList : null;
	}

	@Override
	protected Map<String, Object> toRow(Object item) {
		CirclePost post = (CirclePost) item;
		// A topic with no images gets an empty image URL; otherwise its first image stands for it.
		String image = post.getImageList().isEmpty() ? "" : post.getImageList().get(0).getImageUrl();
		// A missing create time shows as empty text instead of being passed to TimeUtility.
		String time = post.getCreateTime() == null ? "" : TimeUtility.getRelativeTimeRepresentation(this, post.getCreateTime());
		// The row text is the content, then, on a new line, the post_info string filled with
		// author, time and reply count.
		return WebImageSimpleAdapter.row(image, post.getPostTitle(), post.getPostContent() + "\n"
				+ getString(R.string.post_info, post.getUserName(), time, post.getReplyCount()));
	}

	@Override
	protected void openItem(Object item) {
		ActivityUtility.gotoCirclePostDetailActivity(this, ((CirclePost) item).getPostId());
	}
}
