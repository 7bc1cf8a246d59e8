/*
 * Sends a new problem to the API as a POST. The constructor keeps the user id, text, age, sex and
 * media list. buildUrlQuery encodes each of them with NetworkConfig.encode into the query string,
 * and it joins the media's remote URIs with commas into one images parameter. parseResponseString
 * turns the JSON reply into a CreateProblemResult inside a WebOperationRequestResult, and that
 * content is null when parsing fails.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.Model.MediaURIUpload;
import com.bravalio.app.Network.NetworkConfig;
import com.bravalio.app.Network.WebOperation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a problem with its text, the patient's age and sex, and the uploaded images.
 */
public class RequestCreateProblemOperation extends WebOperation {
	public static class CreateProblemResult {
		public String result;
		public String message;
	}

	private String userId;
	private String content;
	private String age;
	private String sex;
	private ArrayList<MediaURIUpload> mediaList;

	public RequestCreateProblemOperation(String userId, String content, String age, String sex,
			ArrayList<MediaURIUpload> mediaList, WebOperationCallback callback) {
		super(callback);
		this.userId = userId;
		this.content = content;
		this.age = age;
		this.sex = sex;
		this.mediaList = mediaList;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Post;
	}

	@Override
	public String buildUrlQuery() {
		// Every image is uploaded before the request is made; a failed upload ends the submit.
		StringBuilder images = new StringBuilder();
		// The comma goes before every URI but the first, since the builder is empty only at the
		// first. Two media with remote URIs u1 and u2 give "u1,u2" before encoding, and an empty
		// list gives an empty images value.
		for (MediaURIUpload media : mediaList) {
			images.append(images.length() > 0 ? "," : "").append(media.getRemoteMediaUri());
		}
		return String.format("/api/problem/create.do?userid=%s&content=%s&age=%s&sex=%s&images=%s",
				NetworkConfig.encode(userId), NetworkConfig.encode(content), NetworkConfig.encode(age),
				NetworkConfig.encode(sex), NetworkConfig.encode(images.toString()));
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context, String responseString) {
		CreateProblemResult result = new CreateProblemResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// getString throws when "result" is missing, which makes the whole result null, while
			// optString turns a missing message into an empty string.
			result.result = jsonObject.getString("result");
			result.message = jsonObject.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers then get a WebOperationRequestResult whose content is null, for a reply that
			// is not JSON or has no "result".
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
