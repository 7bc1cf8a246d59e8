/*
 * Loads one post with its first page of replies by GET and parses the reply into a
 * CirclePostDetail. The top level of the JSON holds both the opening post's fields and a
 * replyPosts array. Parsing first builds a CirclePost from the top-level fields and any postImages
 * and stores it as the floor post, then appends each reply as a CircleReplyFloorPost. A
 * JSONException at any step turns the whole result into null.
 */
package com.bravalio.app.Network.WebOperations;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.CirclePost;
import com.bravalio.app.Model.CirclePostDetail;
import com.bravalio.app.Model.CirclePostImage;
import com.bravalio.app.Model.CircleReplyFloorPost;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCirclePostDetailOperation extends WebOperation {
	/**
	 * Holds the parsed detail. Whenever parsing succeeds, detail.replyPostList is a list, possibly
	 * empty, never null.
	 */
	public static class CirclePostDetailResult {	
		public String result;
		public CirclePostDetail detail;
		public String message;
	}

	private String postId;
	private String userId;
	private int startNum;
	private int limit;

	public GetCirclePostDetailOperation(String postId, String userId,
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
		// For postId "7", userId "42", startNum 0 and limit 10 the query is
		// /api/account/topicDetail.do?topicid=7&userid=42&start_num=0&limit=10. startNum and limit
		// page the replies.
		return String
				.format("/api/account/topicDetail.do?topicid=%s&userid=%s&start_num=%d&limit=%d",
						postId, userId, startNum, limit);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context,
			String responseString) {
		MXingLog.log("result", responseString);
		CirclePostDetailResult result = new CirclePostDetailResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			result.result = jsonObject.getString("result");
			result.message = jsonObject.getString("message");
			result.detail = new CirclePostDetail();
			// The floor post is read from top-level keys, not from a nested object, and each of
			// these keys is required.
			CirclePost floorPost = new CirclePost();
			floorPost.setPostId(jsonObject.getString("postFloorId"));
			floorPost.setPostTitle(jsonObject.getString("postTitle"));
			floorPost.setPostContent(jsonObject.getString("postContent"));
			floorPost.setUserName(jsonObject.getString("postFloorName"));
			floorPost.setUserPhoneNumber(jsonObject
					.getString("postFloorPhoneNum"));
			floorPost.setUserAvatar(jsonObject.getString("postFloorAvatar"));
			floorPost.setReplyCount(jsonObject.getString("replyNum"));
			floorPost.setCreateTime(new Date(Long.parseLong(jsonObject
					.getString("createTimeMs"))));
			// communityid is optional and is stored on the detail, not on the floor post.
			if (jsonObject.has("communityid")) {
				result.detail.setCircleId(jsonObject.getString("communityid"));
			}
			if (jsonObject.has("postImages")) {
				JSONArray jsonArray = jsonObject.getJSONArray("postImages");
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject imageItemObject = jsonArray.getJSONObject(i);
					CirclePostImage postImage = new CirclePostImage();
					postImage.setImageUrl(imageItemObject
							.getString("postImageUrl"));
					// Width and height are passed on as strings without parsing.
					postImage.setImageWidth(imageItemObject.getString("imageWidth"));
					postImage.setImageHeight(imageItemObject.getString("imageHeight"));
					floorPost.addImageUrl(postImage);
				}
			}
			result.detail.setFloorPost(floorPost);
			// The list is created before the replyPosts check, so a reply without that key still
			// yields an empty list.
			result.detail.replyPostList = new ArrayList<CircleReplyFloorPost>();
			if (jsonObject.has("replyPosts")) {
				JSONArray replyArray = jsonObject.getJSONArray("replyPosts");
				for (int i = 0; i < replyArray.length(); ++i) {
					JSONObject replyItemObject = replyArray.getJSONObject(i);
					CircleReplyFloorPost replyPost = new CircleReplyFloorPost();
					replyPost.setReplyPostId(replyItemObject.getString("replyPostId"));
					replyPost.setUserId(replyItemObject.getString("userId"));
					replyPost.setUserName(replyItemObject.getString("userName"));
					replyPost.setUserPhoneNumber(replyItemObject
							.getString("userPhoneNum"));
					replyPost
							.setUserAvatar(replyItemObject.getString("userAvatar"));
					replyPost.setContent(replyItemObject.getString("content"));
					replyPost.setCreateTime(new Date(Long.parseLong(replyItemObject
							.getString("createTimeMs"))));
					// likeNum and replyNum are required on each reply here, so an item without
					// them makes the whole result null. isPraise still falls back to false.
					replyPost.setLikeNumber(replyItemObject.getString("likeNum"));
					replyPost.setReplyNumber(replyItemObject.getString("replyNum"));
					if (replyItemObject.has("isPraise")) {
						replyPost.setIsLiked(replyItemObject.getBoolean("isPraise"));
					}
					else {
						replyPost.setIsLiked(false);
					}
					result.detail.replyPostList.add(replyPost);
				}
			}
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return new WebOperationRequestResult(result);
	}
}
