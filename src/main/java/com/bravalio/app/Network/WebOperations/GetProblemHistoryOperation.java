/*
 * Describes a GET request for one page of a user's problems and turns the JSON reply into a
 * ProblemHistoryResult holding a list of ProblemHistory entries in the order the API returns them.
 * Each entry needs an id, text, creation time in milliseconds and status, and is_viewed defaults
 * to true when absent. Any JSON error yields a null result, which the scheduler still delivers
 * through the success callback.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.Model.ProblemHistory;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of a user's problems, newest first.
 */
public class GetProblemHistoryOperation extends WebOperation {
	/**
	 * The API's result code, its message, which may be empty, and the parsed list.
	 */
	public static class ProblemHistoryResult {
		public String result;
		public String message;
		public ArrayList<ProblemHistory> problemHistoryList;
	}

	private String userId;
	private String startNum;
	private String limit;

	public GetProblemHistoryOperation(String userId, String startNum, String limit, WebOperationCallback callback) {
		super(callback);
		this.userId = userId;
		this.startNum = startNum;
		this.limit = limit;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Get;
	}

	@Override
	public String buildUrlQuery() {
		// The page starts at startNum and holds at most limit items, both passed as strings.
		return String.format("/api/problem/history.do?userid=%s&start_num=%s&limit=%s", userId, startNum, limit);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context, String responseString) {
		ProblemHistoryResult result = new ProblemHistoryResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// A missing result or problems field throws and ends parsing.
			result.result = jsonObject.getString("result");
			result.message = jsonObject.optString("message");
			// Made before the array is read, so an empty problems array gives an empty list rather
			// than null.
			result.problemHistoryList = new ArrayList<ProblemHistory>();
			JSONArray jsonArray = jsonObject.getJSONArray("problems");
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				ProblemHistory item = new ProblemHistory();
				// problem_id must be an integer, or convertible to one by getInt, or the whole
				// page is discarded.
				item.setProblemId(itemObject.getInt("problem_id"));
				item.setContent(itemObject.getString("content"));
				item.setCreateTime(new Date(itemObject.getLong("created_time_ms")));
				item.setStatus(itemObject.getInt("status"));
				// Treats an absent flag as already viewed, matching ProblemHistory's default.
				item.setIsViewed(itemObject.optBoolean("is_viewed", true));
				result.problemHistoryList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Partial lists are dropped, so callers check the result for null rather than counting
			// entries.
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
