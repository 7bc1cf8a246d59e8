/*
 * Splash screen that records the app version in MXing's static fields, triggers the daily request,
 * then initializes the database on a background thread. Half a second after that finishes, it
 * opens the tab host if the guide was already shown, or the start guide otherwise, and closes
 * itself.
 */
package com.bravalio.app.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.bravalio.app.Activities.Base.MXingNetworkActivity;
import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.MXing;
import com.bravalio.app.Manager.DailyRequestManager;
import com.bravalio.app.R;
import com.bravalio.app.Utility.ActivityUtility;
import com.bravalio.app.Utility.DeviceUtility;
import com.bravalio.app.Utility.SharedPreUtility;

public class WelcomeActivity extends MXingNetworkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.setLogEnabled(true);
        
		
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_view);
		
		DeviceUtility.getInstance(this);
		try {
			MXing.currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			MXing.currentVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			// Without package info, the version falls back to code 1 and name "1.0".
			MXing.currentVersionCode = 1;
			MXing.currentVersionName = "1.0";
		}
		DailyRequestManager.getInstance(context).getNewDailyRequest();

		// Prepare the database off the main thread, then move on to the guide or the tabs
		new Thread( new Runnable(){
			public void run() {
				DatabaseHelper.getInstance(WelcomeActivity.this).initDatabaseNew();
				
				// Navigation runs on the main looper because starting activities and finish()
				// belong on the UI thread; the 500 ms delay starts after database setup, so the
				// splash lasts at least that long.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						// If the activity is already finishing, it skips navigating so no second
						// screen is opened.
						if (isFinishing())
							return;
						if(SharedPreUtility.getInstance(context).isGuidePageShowed()) {
							ActivityUtility.gotoTabHostActivity(context, 0);
						} else {
							ActivityUtility.gotoStartGuideActivity(context);
						}
						finish();
					}
				}, 500);
			}
		}).start();
	
	}
}
