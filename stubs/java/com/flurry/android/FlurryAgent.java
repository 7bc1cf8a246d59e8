/*
 * Stand-in for the Flurry analytics SDK, which no package registry serves. It keeps only the call
 * the app makes and sends nothing anywhere.
 */
package com.flurry.android;

public final class FlurryAgent {
	private static boolean logEnabled;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}
}
