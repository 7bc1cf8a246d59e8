/*
 * Fetches one page of circles for a user with a GET request and turns the JSON reply into an
 * AllCircleResult. The base WebOperation takes the callback, and this class supplies three things:
 * the method, a relative URL built from the user id and paging values, and a parser. Parsing fills
 * result, message and a list of Circle objects. Any JSONException turns the whole reply into a
 * null result, so no partial list reaches the callback.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.Circle;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCircleOperation extends WebOperation {
	/**
	 * Parsed reply passed to WebOperationRequestResult. When parsing succeeds, circleList is an
	 * empty list rather than null if the array has no items.
	 */
	public static class AllCircleResult {
		public String result;
		public String message;
		public ArrayList<Circle> circleList;
	}

	private String userId;
	/**
	 * Paging values go into the query unchanged; no range check is made here.
	 */
	private int startNum;
	private int limit;

	public GetAllCircleOperation(String userId, int startNum, int limit,
			WebOperationCallback callback) {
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
		return String
				.format("/api/account/allCommunity.do?userid=%s&start_num=%d&limit=%d",
						userId, startNum, limit);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context,
			String responseString) {
		MXingLog.log("result", responseString);
		AllCircleResult result = new AllCircleResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			result.result = jsonObject.getString("result");
			result.message = jsonObject.getString("message");
			result.circleList = new ArrayList<Circle>();
			// The commnuity key is required, exactly as written. If it is absent, getJSONArray
			// throws and the whole result becomes null.
			JSONArray jsonArray = jsonObject.getJSONArray("commnuity");
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				Circle item = new Circle();
				// These four community keys are required on every item, so one item lacking any of
				// them discards the whole page.
				item.setCircleId(itemObject.getString("communityId"));
				item.setCircleName(itemObject.getString("communityName"));
				item.setCircleInfo(itemObject.getString("communityInfo"));
				item.setCircleImageUrl(itemObject.getString("communityImageUrl"));
				// subscribe and attention are optional. When either is absent, the Circle keeps
				// whatever its constructor set.
				if (itemObject.has("subscribe")) {
					item.setIsSubscribe(itemObject.getBoolean("subscribe"));
				}
				if (itemObject.has("attention")) {
					item.setSubscribeNumber(itemObject.getString("attention"));
				}
				result.circleList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}

	private String loadFakeData() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("result", "1");
			jsonObject.put("message", "");
			JSONArray circleArray = new JSONArray();
			JSONObject circleObject = new JSONObject();
			circleObject.put("circleid", "1");
			circleObject.put("circle_image_url", "http://203.0.113.10/app/upload/sample.jpg");
			circleObject.put("circle_banner_image_url", "http://203.0.113.10/app/upload/sample.jpg");
			circleObject.put("circle_name", "杏性相吸");
			circleObject.put("circle_info", "养生养性，陪你一生");            
			circleArray.put(circleObject);
			circleObject = new JSONObject();
			circleObject.put("circleid", "2");
			circleObject.put("circle_image_url", "http://203.0.113.10/app/upload/sample.jpg");
			circleObject.put("circle_banner_image_url", "http://203.0.113.10/app/upload/sample.jpg");
			circleObject.put("circle_name", "杏性相吸");
			circleObject.put("circle_info", "养生养性，陪你一生");   
			circleArray.put(circleObject);
			circleObject = new JSONObject();
			circleObject.put("circleid", "3");
			circleObject.put("circle_image_url", "http://203.0.113.10/app/upload/sample.jpg");
			circleObject.put("circle_banner_image_url", "http://203.0.113.10/app/upload/sample.jpg");
			circleObject.put("circle_name", "杏性相吸");
			circleObject.put("circle_info", "养生养性，陪你一生");              
			circleArray.put(circleObject);
			jsonObject.put("circles", circleArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
