/*
 * A single instance on the application context holds the app preferences and a
 * WebOperationScheduler. getNewDailyRequest compares today's date with the refreshed date inside
 * the stored JSON and sends a GetDailyRequestOperation only when they differ. A reply whose result
 * is "1" replaces the stored JSON. getNewsList parses whatever JSON is stored into
 * ProblemGalleryNews objects.
 */
package com.bravalio.app.Manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalio.app.MXing;
import com.bravalio.app.Model.ProblemGalleryNews;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperationScheduler;
import com.bravalio.app.Network.WebOperations.GetDailyRequestOperation;
import com.bravalio.app.Utility.HelperUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps today's doctor messages: fetched once a day and stored in the preferences.
 */
public class DailyRequestManager {
	/**
	 * Created on first use by getInstance.
	 */
	private static DailyRequestManager manager = null;
	private final SharedPreferences pref;
	private final WebOperationScheduler scheduler;

	private DailyRequestManager(Context context) {
		pref = context.getSharedPreferences(MXing.PREFERENCE, Context.MODE_PRIVATE);
		scheduler = new WebOperationScheduler(context);
	}

	public static DailyRequestManager getInstance(Context context) {
		if (manager == null) {
			// The application context keeps the manager from holding on to the calling activity.
			manager = new DailyRequestManager(context.getApplicationContext());
		}
		return manager;
	}

	public void getNewDailyRequest() {
		getNewDailyRequest(null);
	}

	/**
	 * Fetches the messages unless today's are stored; returns false when no request was sent. The
	 * listener, when given, hears of the request after the result is stored.
	 */
	public boolean getNewDailyRequest(final WebOperation.WebOperationCallback listener) {
		// The date is read from inside the stored response, so only a stored reply carrying
		// today's date skips the request; with nothing stored the date is missing and a request
		// goes out.
		if (HelperUtility.getDateToday().equals(readStored().optString(MXing.REFRESHED_DATE))) {
			return false;
		}
		scheduler.sendOperation(new GetDailyRequestOperation(new WebOperation.WebOperationCallback() {
			public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult data) {
				GetDailyRequestOperation.DailyRequestResult result = (GetDailyRequestOperation.DailyRequestResult) data
						.getResponseContent();
				// Only a reply whose result is "1" is stored. Any other reply, or null content,
				// leaves the earlier data in place, so the next call fetches again.
				if (result != null && "1".equals(result.result)) {
					// readStored later parses this text, so the result's toString must be JSON
					// holding the refreshed date and the news list keys.
					pref.edit().putString(MXing.DAILY_REQUEST, result.toString()).commit();
				}
				// The caller hears of success after the reply is stored, so it can read
				// getNewsList at once, even when the result was not "1".
				if (listener != null) {
					listener.operationExecutedSuccess(operation, data);
				}
			}

			// A failed request stores nothing, and the failure is passed on to the caller.
			public void operationExecutedFailed(WebOperation operation, Exception exception) {
				if (listener != null) {
					listener.operationExecutedFailed(operation, exception);
				}
			}
		}));
		// True means a request was queued, not that it succeeded.
		return true;
	}

	private JSONObject readStored() {
		try {
			return new JSONObject(pref.getString(MXing.DAILY_REQUEST, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The stored messages, whatever day they are of. */
	public ArrayList<ProblemGalleryNews> getNewsList() {
		ArrayList<ProblemGalleryNews> newsList = new ArrayList<ProblemGalleryNews>();
		JSONArray jsonArray = readStored().optJSONArray(MXing.DAILY_NEWS_LIST);
		// A missing news list gives an empty result, because the null check sits in the loop
		// condition.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			JSONObject itemObject = jsonArray.optJSONObject(i);
			ProblemGalleryNews news = new ProblemGalleryNews();
			// A missing field comes back from optString as an empty string rather than null.
			news.setDoctorAvatar(itemObject.optString(MXing.DAILY_DOC_AVATAR));
			news.setDoctorId(itemObject.optString(MXing.DAILY_DOC_ID));
			news.setDoctorName(itemObject.optString(MXing.DAILY_DOC_NAME));
			news.setInfo(itemObject.optString(MXing.DAILY_INFO));
			news.setProblemId(itemObject.optString(MXing.DAILY_PROBLEM_ID));
			newsList.add(news);
		}
		return newsList;
	}
}
