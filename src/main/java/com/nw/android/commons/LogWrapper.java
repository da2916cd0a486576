package com.nw.android.commons;

import android.util.Log;

/**
 * Logs through android.util.Log under one tag shared by the whole application.
 */
public class LogWrapper {

	/**
	 * Set by the application at start; also names wake locks, so it is never null.
	 */
	public static String tag = "EasyBand";

	/**
	 * Everything but e logs at info level, including the overload that takes a Throwable.
	 */
	public static void log(String message) {
		Log.i(tag, message);
	}

	public static void log(String message, Throwable t) {
		Log.i(tag, message, t);
	}

	public static void e(String message) {
		Log.e(tag, message);
	}

	public static void e(String message, Throwable t) {
		Log.e(tag, message, t);
	}
}
