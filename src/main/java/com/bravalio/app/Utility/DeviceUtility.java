/*
 * Gathers device identifiers and screen measurements for the process and caches several of them in
 * the "deviceid" preferences file so later launches reuse them. getInstance builds the shared
 * instance on its first call, and the constructor runs initialize. initialize fills each value
 * from preferences, or from the system when it is missing or empty, and stores only non-empty or
 * non-zero results. Screen metrics can be measured only when the context passed in is an Activity;
 * otherwise they stay 0. Content height is read back from preferences on each getContentHeight
 * call.
 */
package com.bravalio.app.Utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtility {
	/**
	 * The constructor is public, so an instance built directly is separate from this stored one.
	 */
	private static DeviceUtility utility = null;

	private final String DEVICE_PREF = "deviceid";

	
	private String deviceId = null;
	private String secureId = null;
	private String macAddress = null;
	private String sdcardId = null;
	private String phoneNum = null;
	private String installTime = null;
	
	private int screenHeight = 0;
	private int screenWidth = 0;
	/**
	 * initialize always overwrites this starting value, setting it from preferences, from
	 * measurement or to 0.
	 */
	private float screenDensity = 1;
	private int densityDpi = 0;
	
	private int contentHeight = 0;
	private Context context;
	
	
	public static DeviceUtility getInstance(Context context) {
		if (utility == null)
			utility = new DeviceUtility(context);

		return utility;
	}


	public DeviceUtility(Context context) {
		// The application context is kept for preference access, but initialize gets the original
		// context because measuring casts it to Activity.
		this.context = context.getApplicationContext();
		initialize(context);
	}


	/**
	 * When the telephony id is empty, macAddress is returned instead; it comes only from
	 * preferences, so the result can be "".
	 */
	public String getDeviceId() {
		if (TextUtils.isEmpty(deviceId))
			return macAddress;

		return deviceId;
	}

	public String getSecureId() {
		return secureId;
	}

	public String getInstallTime() {
		return installTime;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getPhoneNumber() {
		return phoneNum;
	}

	public String getSDCardId() {
		return sdcardId;
	}

	/**
	 * The new values are held in memory only; the next construction loads the cached or measured
	 * ones again.
	 */
	public void setScreenResolution(int height, int width) {
		screenHeight = height;
		screenWidth = width;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
	
	public float getScreenDensity() {
		return screenDensity;
	}
	
	public void setScreenDensity(float density) {
		screenDensity = density;
	}
	
	public int getScreenDensityDpi() {
		return densityDpi;
	}
	
	public void setScreenDensityDpi(int dpi) {
		densityDpi = dpi;
	}
	
	@SuppressLint("DefaultLocale")
	public String getScreenResolution() {
		// Height comes first: height 1920 and width 1080 give "1920x1080".
		return String.format("%dx%d", screenHeight, screenWidth);
	}
	
	public void setContentHeight(int height) {
		SharedPreferences pref = context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE); 
		pref.edit().putInt("contentHeight", height).commit();
		
		contentHeight = height;
	}
	
	/**
	 * Reading preferences returns a height set in an earlier run, or 0 if none was ever set.
	 */
	public int getContentHeight() {
		SharedPreferences pref = context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE);
		return pref.getInt("contentHeight", 0);					// shouldn't be 0, please debug if it does.
	}

	private void initialize(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		SharedPreferences pref = context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE); 

		// screen metrics are cached in preferences once measured
		if (pref.contains("screenHeight") && pref.getInt("screenHeight", 0) != 0){
			this.screenHeight = pref.getInt("screenHeight", 0);
			this.screenWidth = pref.getInt("screenWidth", 0);
			this.screenDensity = pref.getFloat("screenDensity", 0.0f);
			this.densityDpi = pref.getInt("densityDpi", 0);
		}
		else{
			try{
				// A non-Activity context throws ClassCastException here, which the catch below
				// turns into zeros.
				WindowManager wm = ((Activity) context).getWindowManager();
				Display display = wm.getDefaultDisplay();  
				this.screenHeight = display.getHeight();
				// Each value is stored only if non-zero, so a failed measurement is never cached.
				if (this.screenHeight != 0){
					pref.edit().putInt("screenHeight", this.screenHeight).commit();
				}
				this.screenWidth = display.getWidth();
				if (this.screenWidth!= 0){
					pref.edit().putInt("screenWidth", this.screenWidth).commit();
				}
				
				DisplayMetrics metrics= new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
				this.screenDensity = metrics.density;
				if (this.screenDensity != 0){
					pref.edit().putFloat("screenDensity", this.screenDensity).commit();
				}
				this.densityDpi = metrics.densityDpi;
				if (this.densityDpi != 0){
					pref.edit().putInt("densityDpi", this.densityDpi).commit();
				}
				
			}
			catch (Exception e){
				// All four are zeroed in memory, but values already committed stay in preferences.
				this.screenHeight = 0; 
				this.screenWidth = 0;
				this.screenDensity = 0.0f;
				this.densityDpi = 0;
			}
		}

		if (pref.contains("deviceId"))
			deviceId = pref.getString("deviceId", "");

		// An empty id is not saved, so it is asked for again at each construction.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = manager.getDeviceId();
			if (TextUtils.isEmpty(deviceId))
				deviceId = "";
			else
				pref.edit().putString("deviceId", deviceId).commit();
		}

		// The phone number is never cached; it is read fresh each time, and null becomes "".
		phoneNum = manager.getLine1Number();
		if (phoneNum == null)
			phoneNum = "";

		if (pref.contains("secureId"))
			secureId = pref.getString("secureId", "");

		if (TextUtils.isEmpty(secureId)) {
			ContentResolver resolver = context.getContentResolver();
			secureId = Secure.getString(resolver, Secure.ANDROID_ID);
			if (TextUtils.isEmpty(secureId))
				secureId = "";
			else
				pref.edit().putString("secureId", secureId).commit();
		}

		if (pref.contains("installTime"))
			installTime = pref.getString("installTime", "");

		// The first construction's time in milliseconds is saved as a decimal string, so 1234
		// gives "1234", and that value is kept afterwards.
		if (TextUtils.isEmpty(installTime)) {
			long time = System.currentTimeMillis();
			installTime = String.format("%d", time);
			if (TextUtils.isEmpty(installTime))
				installTime = "";
			else
				pref.edit().putString("installTime", installTime).commit();
		}

		if (pref.contains("macAddress"))
			macAddress = pref.getString("macAddress", "");

		if (TextUtils.isEmpty(macAddress))
			macAddress = "";

		File cidFile = new File("/sys/block/mmcblk0/device/cid");  // card identification register of mmcblk0
		// If the file is missing, sdcardId stays null rather than "".
		if(cidFile.exists()){
		    char[] cidBuffer = new char[100];
		    try {
		    	BufferedReader reader = new BufferedReader(new FileReader(cidFile)); 
				int length = reader.read(cidBuffer);
				// At most 100 chars are read. A read that returns -1 is clamped to 0, giving "",
				// and trim strips the trailing newline.
				sdcardId = new String(cidBuffer, 0, Math.max(length, 0)).trim();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				sdcardId = "";
			}
		}
	}
}
