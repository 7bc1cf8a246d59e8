/*
 * Describes a GET request for one problem, paged by a start number and a limit, and turns the JSON
 * reply into a ProblemDetailResult. Parsing copies the problem's fields into a ProblemDetail, then
 * walks the posts in the order given and starts a new ProblemPostBatch whenever a post falls on a
 * different calendar day from the current batch. Any JSON error throws away everything parsed so
 * far and yields a result with null content, which the scheduler still delivers as a success.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.Model.ProblemDetail;
import com.bravalio.app.Model.ProblemPost;
import com.bravalio.app.Model.ProblemPostBatch;
import com.bravalio.app.Network.WebOperation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a problem with its posts, grouped by day into batches. Reading it marks the doctor's
 * answers viewed at the API.
 */
public class GetProblemDetailOperation extends WebOperation {
	/**
	 * The API's result code, its message, which may be empty, and the parsed problem, filled only
	 * when the whole reply parses.
	 */
	public static class ProblemDetailResult {
		public String result;
		public String message;
		public ProblemDetail problemDetail;
	}

	private String startNum;
	private String limit;
	private String userId;
	private String problemId;

	public GetProblemDetailOperation(String startNum, String limit, String userId, String problemId,
			WebOperationCallback callback) {
		super(callback);
		this.startNum = startNum;
		this.limit = limit;
		this.userId = userId;
		this.problemId = problemId;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Get;
	}

	@Override
	public String buildUrlQuery() {
		// Paging values are passed as strings, so a start of "0" and a limit of "20" appear as
		// start_num=0&limit=20.
		return String.format("/api/problem/detail.do?userid=%s&problem_id=%s&start_num=%s&limit=%s",
				userId, problemId, startNum, limit);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context, String responseString) {
		ProblemDetailResult result = new ProblemDetailResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// A missing result, problem or posts field throws, and the whole result becomes null
			// below.
			result.result = jsonObject.getString("result");
			result.message = jsonObject.optString("message");
			JSONObject problemObject = jsonObject.getJSONObject("problem");
			ProblemDetail detail = new ProblemDetail();
			detail.setProblemId(problemObject.getString("problem_id"));
			detail.setStatus(problemObject.getInt("status"));
			// Doctor fields are optional and become empty strings when absent, for example before
			// a doctor is assigned.
			detail.setDoctorId(problemObject.optString("doctor_id"));
			detail.setDoctorName(problemObject.optString("doctor_name"));
			detail.setDoctorTitle(problemObject.optString("doctor_title"));
			detail.setDoctorAvatar(problemObject.optString("doctor_avatar"));
			// Absent is_mine reads as false.
			detail.setIsMine(problemObject.optBoolean("is_mine"));
			// Day keys such as yyyyMMdd are formatted in the device's default time zone, so the
			// grouping follows local days.
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
			ProblemPostBatch batch = null;
			JSONArray postArray = problemObject.getJSONArray("posts");
			for (int i = 0; i < postArray.length(); ++i) {
				JSONObject postObject = postArray.getJSONObject(i);
				ProblemPost post = new ProblemPost();
				post.setPostId(postObject.getInt("post_id"));
				post.setIsFromDoctor(postObject.getBoolean("from_doctor"));
				post.setContentType(postObject.getInt("content_type"));
				post.setCreateTime(new Date(postObject.getLong("created_time_ms")));
				// An image post's content field is its URL and goes into mediaURI, leaving content
				// empty; a text post does the opposite.
				if (post.getContentType() == ProblemPost.TYPE_IMAGE) {
					post.setMediaURI(postObject.getString("content"));
				} else {
					post.setContent(postObject.getString("content"));
				}
				// Posts come in time order, so a new day starts a new batch.
				if (batch == null || !dayFormat.format(batch.getDate()).equals(dayFormat.format(post.getCreateTime()))) {
					// For posts at two times on one day and a third the next day, the first post
					// creates batch A, the second matches A's day key, and the third differs and
					// creates batch B, giving two batches of two and one posts.
					batch = new ProblemPostBatch(post.getCreateTime());
					detail.getPostBatchList().add(batch);
				}
				batch.getPostList().add(post);
			}
			result.problemDetail = detail;
		} catch (JSONException e) {
			// Partial results are discarded: result becomes null, and the callback receives a
			// result whose content is null, not an exception.
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
