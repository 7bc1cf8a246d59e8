/*
 * Fetches a page of posts in one circle by GET and parses them into CirclePost objects inside a
 * CirclePostsResult. The top-level result, message and posts keys are required. Every field on an
 * item is optional, so a sparse item still yields a CirclePost with its defaults. Any
 * JSONException, including one from a missing top-level key, gives a null result.
 */
package com.bravalio.app.Network.WebOperations;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.CirclePost;
import com.bravalio.app.Model.CirclePostImage;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCirclePostsOperation extends WebOperation {
	public static class CirclePostsResult {
		public String result;
		public ArrayList<CirclePost> postList;
		public String message;
	}

	private String circleId;
	private int startNum;
	private int limit;

	public GetCirclePostsOperation(String circleId, int startNum, int limit,
			WebOperationCallback callback) {
		super(callback);
		this.circleId = circleId;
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
		// circleId fills the communityid parameter. For "3", 40 and 20 the query is
		// /api/account/queryTopic.do?communityid=3&start_num=40&limit=20.
		return String
				.format("/api/account/queryTopic.do?communityid=%s&start_num=%d&limit=%d",
						circleId, startNum, limit);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context,
			String responseString) {
		MXingLog.log("result", responseString);
		CirclePostsResult result = new CirclePostsResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			result.result = jsonObject.getString("result");
			result.message = jsonObject.getString("message");
			result.postList = new ArrayList<CirclePost>();
			JSONArray jsonArray = jsonObject.getJSONArray("posts");
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				CirclePost post = new CirclePost();
				if (itemObject.has("type")) {
					// type is read as a string and converted with Integer.parseInt, so "2" sets
					// type 2.
					int type = Integer.parseInt(itemObject.getString("type"));
					post.setType(type);
				}
				if (itemObject.has("postId")) {
					post.setPostId(itemObject.getString("postId"));
				}
				if (itemObject.has("postTitle")) {
					post.setPostTitle(itemObject.getString("postTitle"));
				}
				if (itemObject.has("content")) {
					post.setPostContent(itemObject.getString("content"));
				}
				if (itemObject.has("userId")) {
					post.setUserId(itemObject.getString("userId"));
				}
				if (itemObject.has("userAvatar")) {
					post.setUserAvatar(itemObject.getString("userAvatar"));
				}
				if (itemObject.has("userName")) {
					post.setUserName(itemObject.getString("userName"));
				}
				if (itemObject.has("userPhoneNum")) {
					post.setUserPhoneNumber(itemObject
							.getString("userPhoneNum"));
				}
				if (itemObject.has("createTimeMs")) {
					// The time is read with getLong and used as milliseconds since the epoch.
					post.setCreateTime(new Date(itemObject
							.getLong("createTimeMs")));
				}
				if (itemObject.has("replyNum")) {
					post.setReplyCount(itemObject.getString("replyNum"));
				}
				// Only the image URL is read here, so width and height stay unset on these images.
				if (itemObject.has("postImages")) {
					JSONArray imageArray = itemObject
							.getJSONArray("postImages");
					for (int j = 0; j < imageArray.length(); ++j) {
						JSONObject imageObject = imageArray.getJSONObject(j);
						CirclePostImage postImage = new CirclePostImage();
						// postImageUrl is required on each image entry, even though the images
						// array itself is optional.
						postImage.setImageUrl(imageObject
								.getString("postImageUrl"));
						post.addImageUrl(postImage);
					}
				}
				// Items are appended in array order, so the list keeps the order of the reply.
				result.postList.add(post);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
