/*
 * Fetches a fixed first page of doctor messages by GET and parses them into a DailyRequestResult
 * stamped with today's date. The nested toString turns a result back into JSON under the same
 * doctormsg key the parser reads, plus a refreshed_date field.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.Model.ProblemGalleryNews;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Utility.HelperUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDailyRequestOperation extends WebOperation {
	public static class DailyRequestResult {
		public String result;
		public String refreshedDate;
		public ArrayList<ProblemGalleryNews> newsList;
		
		@Override
		public String toString() {
			// Builds the JSON from refreshedDate and each news item's getJSONObject, in list
			// order. newsList must be non-null for this loop.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("refreshed_date", refreshedDate);
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < newsList.size(); ++i) {
					jsonArray.put(newsList.get(i).getJSONObject());
				}
				jsonObject.put("doctormsg", jsonArray);
			}catch (JSONException e) {
				
			}
			return jsonObject.toString();
		}
	}
	
	public GetDailyRequestOperation(WebOperationCallback callback) {
		super(callback);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Get;
	}

	@Override
	public String buildUrlQuery() {
		// Paging is fixed at the first 50 entries, and the constructor takes no arguments for it.
		return "/api/problem/docmsg.do?start_num=0&limit=50";
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context, String responseString) {
		DailyRequestResult result = new DailyRequestResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			result.result = jsonObject.getString("result");
			// refreshedDate comes from HelperUtility.getDateToday, not from the reply.
			result.refreshedDate = HelperUtility.getDateToday();
			result.newsList = new ArrayList<ProblemGalleryNews>();
			// A missing doctormsg key leaves an empty list. Each item that is present must carry
			// all five keys.
			if (jsonObject.has("doctormsg")) {
				JSONArray jsonArray = jsonObject.getJSONArray("doctormsg");
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					ProblemGalleryNews item = new ProblemGalleryNews();
					item.setDoctorAvatar(itemObject.getString("doc_avatar"));
					item.setDoctorId(itemObject.getString("doc_id"));
					item.setDoctorName(itemObject.getString("doc_name"));
					item.setInfo(itemObject.getString("info"));
					item.setProblemId(itemObject.getString("problemid"));
					result.newsList.add(item);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
