/*
 * Process-wide settings kept in public static fields that other code assigns directly; rootDir
 * stays null until some caller sets it, and getRootDir just returns the current value.
 */
package com.nw.android.ui;

import java.io.File;

public abstract class Configuration {
	public static String appName = "";
	public static File rootDir;
	public static boolean createNoMediaFile = true;
	public static Class _R;
	public static Class _R_ID;
	public static String announcement_url;
	public static long announcement_interval;
	public static String google_analytics_code = "";
	public static int google_analytics_interval_seconds = 10;
	public static String marketUrl = "market://search?q=pname:com.nw.easyband";

	public static File getRootDir() {
		return rootDir;
	}
}
