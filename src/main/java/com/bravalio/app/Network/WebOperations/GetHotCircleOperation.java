/*
 * Fetches the hot circles for a user by GET, always the first five, and parses them into a
 * HotCircleResult. Parsing works like the full circle list, except that the image URL is optional
 * here. A JSONException anywhere returns a null result.
 */
package com.bravalio.app.Network.WebOperations;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.Circle;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotCircleOperation extends WebOperation {
	public static class HotCircleResult {
		public String result;
		public String message;
		public ArrayList<Circle> circleList;
	}

	private String userId;

	public GetHotCircleOperation(String userId, WebOperationCallback callback) {
		super(callback);
		this.userId = userId;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Get;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String buildUrlQuery() {
		// Paging is fixed at start 0 and limit 5. For userId "42" the query is
		// /api/account/hotCommunity.do?userid=42&start_num=0&limit=5.
		return String
				.format("/api/account/hotCommunity.do?userid=%s&start_num=%d&limit=%d",
						userId, 0, 5);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context,
			String responseString) {
		MXingLog.log("result", responseString);
		HotCircleResult result = new HotCircleResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			result.result = jsonObject.getString("result");
			result.message = jsonObject.getString("message");
			result.circleList = new ArrayList<Circle>();
			// The commnuity array is required, and its absence makes the whole result null.
			JSONArray jsonArray = jsonObject.getJSONArray("commnuity");
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				Circle item = new Circle();
				// communityId, communityName and communityInfo are required on each item.
				item.setCircleId(itemObject.getString("communityId"));
				item.setCircleName(itemObject.getString("communityName"));
				item.setCircleInfo(itemObject.getString("communityInfo"));
				// communityImageUrl is optional here, so a circle without an image is kept instead
				// of failing the page.
				if (itemObject.has("communityImageUrl")) {
					item.setCircleImageUrl(itemObject
							.getString("communityImageUrl"));
				}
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
}
