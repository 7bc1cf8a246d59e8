/*
 * Fetches a page of replies under one post by GET and parses them into CircleReplyFloorPost
 * objects. The constructor stores the post id, user id and paging values, which buildUrlQuery
 * places into the query. parseResponseString builds an AllReviewReplyPostResult, or null when any
 * JSONException is raised.
 */
package com.bravalio.app.Network.WebOperations;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravalio.app.Model.CircleReplyFloorPost;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllReviewReplyPostOperation extends WebOperation {
	/**
	 * replyPostList stays null when the reply has no replyPosts key, but is an empty list for an
	 * empty array. This parser never fills message.
	 */
	public static class AllReviewReplyPostResult {
		public String result;
		public ArrayList<CircleReplyFloorPost> replyPostList;
		public String message;
	}

	private String postId;
	private String userId;
	private int startNum;
	private int limit;

	public GetAllReviewReplyPostOperation(String postId, String userId,
			int startNum, int limit, WebOperationCallback callback) {
		super(callback);
		this.postId = postId;
		this.userId = userId;
		this.startNum = startNum;
		this.limit = limit;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Get;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String buildUrlQuery() {
		// postId fills the topicid parameter. For postId "7", userId "42", startNum 0 and limit 20
		// the query is /api/account/replyDetail.do?topicid=7&userid=42&start_num=0&limit=20.
		return String
				.format("/api/account/replyDetail.do?topicid=%s&userid=%s&start_num=%d&limit=%d",
						postId, userId, startNum, limit);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context,
			String responseString) {
		AllReviewReplyPostResult result = new AllReviewReplyPostResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			result.result = jsonObject.getString("result");
			if (jsonObject.has("replyPosts")) {
				result.replyPostList = new ArrayList<CircleReplyFloorPost>();
				JSONArray jsonArray = jsonObject.getJSONArray("replyPosts");
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					CircleReplyFloorPost post = new CircleReplyFloorPost();
					post.setUserId(itemObject.getString("userId"));
					post.setUserName(itemObject.getString("userName"));
					post.setUserPhoneNumber(itemObject
							.getString("userPhoneNum"));
					post.setUserAvatar(itemObject.getString("userAvatar"));
					post.setReplyPostId(itemObject.getString("replyPostId"));
					post.setContent(itemObject.getString("content"));
					// createTimeMs is read as a string and parsed as milliseconds since the epoch,
					// so "60000" becomes a Date one minute past the epoch.
					post.setCreateTime(new Date(Long.parseLong(itemObject
							.getString("createTimeMs"))));
					// likeNum and replyNum are optional and stay unset on the post when missing.
					if (itemObject.has("likeNum")) {
						post.setLikeNumber(itemObject.getString("likeNum"));
					}
					if (itemObject.has("replyNum")) {
						post.setReplyNumber(itemObject.getString("replyNum"));
					}
					// isPraise falls back to false when absent, so every post leaves with an
					// explicit like state.
					if (itemObject.has("isPraise")) {
						post.setIsLiked(itemObject.getBoolean("isPraise"));
					}
					else {
						post.setIsLiked(false);
					}
					result.replyPostList.add(post);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
