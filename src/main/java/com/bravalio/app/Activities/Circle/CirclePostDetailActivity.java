/*
 * Pages through PagedListActivity but picks the request by offset. startNum 0, which every refresh
 * gives, fetches the topic detail with its first replies; any higher offset fetches only replies
 * from that point. parsePage tells the two answers apart by type, and a detail answer also redraws
 * the opening post above the list. Each reply row shows the author's avatar, the name with a
 * relative time, and the content with the like count.
 */
package com.bravalio.app.Activities.Circle;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bravalio.app.Activities.Base.PagedListActivity;
import com.bravalio.app.Adapters.WebImageSimpleAdapter;
import com.bravalio.app.Image.ImageLoader;
import com.bravalio.app.Model.CirclePost;
import com.bravalio.app.Model.CirclePostImage;
import com.bravalio.app.Model.CircleReplyFloorPost;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.GetAllReviewReplyPostOperation;
import com.bravalio.app.Network.WebOperations.GetCirclePostDetailOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.TimeUtility;
import com.bravalio.app.View.WebImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A topic: its opening post with images above, its replies in the list. The first page comes
 * with the topic; further replies come from the reply list.
 */
public class CirclePostDetailActivity extends PagedListActivity {
	/**
	 * Set from the post_id extra before the first load; every request uses it.
	 */
	private String postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postId = getIntent().getStringExtra("post_id");
		navigationBar.setTitle("帖子详情");
		loadPage(false);
	}

	@Override
	protected WebOperation buildOperation(int startNum, int limit, WebOperation.WebOperationCallback callback) {
		String userId = User.getUser(this).getUserId();
		// E.g. after a first page of 20 replies, startNum is 20 and the next call asks the reply
		// list for 20 more from there.
		if (startNum == 0) {
			return new GetCirclePostDetailOperation(postId, userId, 0, limit, callback);
		}
		return new GetAllReviewReplyPostOperation(postId, userId, startNum, limit, callback);
	}

	@Override
	protected List<?> parsePage(Object result) {
		// A null result is not an instance of this type, so it falls through to the reply branch
		// and is rejected there.
		if (result instanceof GetCirclePostDetailOperation.CirclePostDetailResult) {
			GetCirclePostDetailOperation.CirclePostDetailResult detail = (GetCirclePostDetailOperation.CirclePostDetailResult) result;
			if (!"1".equals(detail.result)) {
				return null;
			}
			showFloorPost(detail.detail.getFloorPost());
			return detail.detail.replyPostList;
		}
		GetAllReviewReplyPostOperation.AllReviewReplyPostResult replies = (GetAllReviewReplyPostOperation.AllReviewReplyPostResult) result;
		if (replies == null || !"1".equals(replies.result)) {
			return null;
		}
		// A successful reply answer with no list is an empty page, which turns load-more off
		// instead of failing.
		return replies.replyPostList == null ? new ArrayList<CircleReplyFloorPost>() : replies.replyPostList;
	}

	private void showFloorPost(CirclePost post) {
		LinearLayout top = (LinearLayout) findViewById(R.id.list_top);
		// Cleared first because every refresh redraws the header; without this the post would
		// appear again.
		top.removeAllViews();
		addRow(post.getPostTitle(), null);
		addRow(post.getPostContent(), null);
		for (CirclePostImage image : post.getImageList()) {
			WebImageView imageView = new WebImageView(this);
			imageView.setImageResource(R.drawable.icon_image_default);
			imageView.setImageURL(image.getImageUrl());
			top.addView(imageView);
			ImageLoader.getInstance(this).showImage(imageView);
		}
		addRow(getString(R.string.post_info, post.getUserName(),
				TimeUtility.getRelativeTimeRepresentation(this, post.getCreateTime()), post.getReplyCount()), null);
	}

	@Override
	protected Map<String, Object> toRow(Object item) {
		CircleReplyFloorPost reply = (CircleReplyFloorPost) item;
		return WebImageSimpleAdapter.row(reply.getUserAvatar(),
				reply.getUserName() + "  " + TimeUtility.getRelativeTimeRepresentation(this, reply.getCreateTime()),
				reply.getContent() + "\n" + getString(R.string.likes, reply.getLikeNumber()));
	}
}
