/*
 * Application subclass that holds app-wide keys and constants for preferences, daily-request data,
 * notifications and the database, plus a few mutable static fields. WelcomeActivity fills the
 * version fields at startup, and the camera flags can be changed by any code.
 */
package com.bravalio.app;

import android.app.Application;

public class MXing extends Application {

	public static final String DAILY_REQUEST = "daily_request";
	public static final String DAILY_INFO = "info";
	public static final String DAILY_DOC_AVATAR = "doc_avatar";
	public static final String DAILY_DOC_NAME = "doc_name";
	public static final String DAILY_NEWS_LIST = "doctormsg";
	public static final String DAILY_PROBLEM_ID = "problem_id";
	public static final String DAILY_DOC_ID = "doc_id";
	public static final String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
	public static final boolean OnTest = false;
	public static boolean HasCheckCamera = false;
	public static boolean HasCamera = true;
	public static final int UPLOAD_IMAGE_SIZE = 9;
	public static final String INVALID_REMOTE_URI = "null";
	public static final String PREFERENCE = "bravalio_daily_request_manager";
	public static final String REQUEST_DAILY_DATA_COUNT = "request_daily_data_count";
	public static final String REFRESHED_DATE = "refreshed_date";
	public static final String GUIDE_PAGE_SHOW = "guide_show_page";
	public static final String SHARED_PRE_NAME = "mei_xing";
	public static final int NEWS_NOTIFICATION_ID = 49537140;
	public static final int REMINDS_NOTIFICATION_ID = 49837139;
	/**
	 * 1000 ms × 60 × 60 × 24 = 86,400,000 ms, one day; the L suffix makes the arithmetic long.
	 */
	public static final long EXPIRE_DURATION = 1000L*60*60*24;
	public static final int DB_VERSION = 2;
	public static final String HOT_CIRCLE_DATA= "hot_circle_data";
	public static final String MY_CIRCLE_DATA= "my_circle_data";
	public static final String BANNER_DATA= "banner_data";
	/**
	 * Holds 0 until WelcomeActivity.onCreate stores the installed version code, or 1 if the
	 * package is not found.
	 */
	public static int currentVersionCode;
	public static String currentVersionName;
	public static final int PAGE_TRANSFORMER_DURATION = 4000;
}
