/*
 * Formats the current day as yyyy-MM-dd in the default time zone.
 */
package com.bravalio.app.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HelperUtility {
	public static String getDateToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
