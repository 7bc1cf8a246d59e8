/*
 * A lazily made singleton over the app's private preferences file named by MXing.SHARED_PRE_NAME,
 * which remembers whether the guide page has been shown.
 */
package com.bravalio.app.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalio.app.MXing;

public class SharedPreUtility {
	private static SharedPreUtility utility = null;
	private final SharedPreferences pref;

	private SharedPreUtility(Context context) {
		pref = context.getSharedPreferences(MXing.SHARED_PRE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreUtility getInstance(Context context) {
		if (utility == null) {
			// The application context is kept, so the singleton never holds on to the activity
			// that first asked for it.
			utility = new SharedPreUtility(context.getApplicationContext());
		}
		return utility;
	}

	public boolean isGuidePageShowed() {
		// This is false on a fresh install, so the guide counts as unseen until setGuidePageShowed
		// is called.
		return pref.getBoolean(MXing.GUIDE_PAGE_SHOW, false);
	}

	public void setGuidePageShowed() {
		// commit writes synchronously, so the flag is on disk when this returns. Nothing here sets
		// it back to false.
		pref.edit().putBoolean(MXing.GUIDE_PAGE_SHOW, true).commit();
	}
}
