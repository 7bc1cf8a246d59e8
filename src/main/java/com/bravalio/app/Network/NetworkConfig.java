package com.bravalio.app.Network;

import java.net.URLEncoder;

public class NetworkConfig {
	public static final String SERVER_PROPERTY = "bravalio.server";
	public static final int TIMEOUT_MS = 15000;

	/** Read on every request, so the setting can change while the app runs. */
	public static String getServerAddress() {
		return System.getProperty(SERVER_PROPERTY, "http://localhost:8080");
	}

	public static String getLocalImageFileName(String name) {
		return "img_" + name + ".jpg";
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
