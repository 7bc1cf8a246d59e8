/*
 * Static log entry point whose body ignores the tag and message.
 */
package com.bravalio.app;

public class MXingLog {

	public static void log(String tag, String msg ) {
	}
	
}
