/*
 * Turns a date into a display label for its day.
 */
package com.bravalio.app.Utility;

import android.content.Context;

import com.bravalio.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtility {
	/**
	 * "今天" or "昨天" for those days, the date otherwise.
	 */
	public static String getRelativeTimeRepresentation(Context context, Date date) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String day = dayFormat.format(date);
		Date now = new Date();
		// Comparing formatted day strings ignores the time of day, so any moment of today gives
		// the today label.
		if (day.equals(dayFormat.format(now))) {
			return context.getString(R.string.today);
		}
		// Yesterday is the day of now minus 24 hours. Older and future dates both fall through to
		// the plain yyyy-MM-dd string.
		if (day.equals(dayFormat.format(new Date(now.getTime() - 24L * 60 * 60 * 1000)))) {
			return context.getString(R.string.yesterday);
		}
		return day;
	}
}
