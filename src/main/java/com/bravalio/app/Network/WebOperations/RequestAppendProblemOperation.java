/*
 * Describes a form POST that appends a user's posts to a problem and reads back only a result code
 * and a message. buildUrlQuery packs the posts into a JSON array of content type and content, and
 * URL-encodes it with the user and problem ids. The scheduler then sends everything after '?' as
 * the form body. Image posts must be LocalProblemPost instances whose remote URI is already set,
 * because that URI is what gets sent for them.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.Model.LocalProblemPost;
import com.bravalio.app.Model.ProblemPost;
import com.bravalio.app.Network.NetworkConfig;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends the patient's new posts to a problem: texts, and images by their remote URI.
 */
public class RequestAppendProblemOperation extends WebOperation {
	public static class AppendProblemResult {
		public String result;
		public String message;
	}

	private String userId;
	private String problemId;
	/**
	 * Holds the caller's list, so posts added to it before the request is built are included.
	 */
	private ArrayList<ProblemPost> postList;

	public RequestAppendProblemOperation(String userId, String problemId, ArrayList<ProblemPost> postList,
			WebOperationCallback callback) {
		super(callback);
		this.userId = userId;
		this.problemId = problemId;
		this.postList = postList;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Post;
	}

	@Override
	public String buildUrlQuery() {
		// Built on each call to buildUrlQuery, so the array reflects the list at send time.
		JSONArray posts = new JSONArray();
		try {
			for (ProblemPost post : postList) {
				JSONObject postObject = new JSONObject();
				postObject.put("content_type", post.getContentType());
				// Casting an image post that is not a LocalProblemPost throws ClassCastException,
				// which reaches the failed callback through the scheduler; a null remote URI
				// leaves the content key out, since put with null removes it.
				postObject.put("content", post.getContentType() == ProblemPost.TYPE_IMAGE
						? ((LocalProblemPost) post).getRemoteURI() : post.getContent());
				posts.put(postObject);
			}
		} catch (JSONException e) {
			// On a JSON error the array keeps the posts added before it, and the request is still
			// built and sent.
			e.printStackTrace();
		}
		// Every value is encoded because the part after '?' becomes the form body; a JSON array
		// such as [{"content_type":49}] would otherwise break the form fields at its characters.
		return String.format("/api/problem/append.do?userid=%s&problem_id=%s&posts=%s", NetworkConfig.encode(userId),
				NetworkConfig.encode(problemId), NetworkConfig.encode(posts.toString()));
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context, String responseString) {
		AppendProblemResult result = new AppendProblemResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// A missing result throws and makes the whole result null, which still arrives through
			// the success callback.
			result.result = jsonObject.getString("result");
			result.message = jsonObject.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
