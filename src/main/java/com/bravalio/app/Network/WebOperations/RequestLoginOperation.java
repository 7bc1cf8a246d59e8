/*
 * Logs in with a POST whose query string carries the encoded phone number and password, and reads
 * the JSON reply into a LoginResult. The result code and an optional message are always read. A
 * code of "1" also brings the account fields. Any JSON error makes the content null.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.Network.NetworkConfig;
import com.bravalio.app.Network.WebOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a phone number and password.
 */
public class RequestLoginOperation extends WebOperation {
	public static class LoginResult {
		public String result;
		public String message;
		public String userId;
		public String nickname;
		public String avatarUrl;
	}

	private String phoneNum;
	private String password;

	public RequestLoginOperation(String phoneNum, String password, WebOperationCallback callback) {
		super(callback);
		this.phoneNum = phoneNum;
		this.password = password;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Post;
	}

	@Override
	public String buildUrlQuery() {
		return String.format("/api/account/login.do?phone=%s&password=%s",
				NetworkConfig.encode(phoneNum), NetworkConfig.encode(password));
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context, String responseString) {
		LoginResult result = new LoginResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			result.result = jsonObject.getString("result");
			result.message = jsonObject.optString("message");
			// The account fields come only with a successful login.
			if (result.result.equals("1")) {
				// getString makes userId and nickname required on a "1" reply, so if either is
				// missing the whole result becomes null. A missing avatarUrl becomes an empty
				// string.
				result.userId = jsonObject.getString("userId");
				result.nickname = jsonObject.getString("nickname");
				result.avatarUrl = jsonObject.optString("avatarUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
