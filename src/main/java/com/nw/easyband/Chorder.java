/*
 * Static app-wide setup: the storage root folder under external storage, created if missing, and
 * configure, which fills the shared Configuration fields and the log tag. The Activity overload
 * also drops the title bar, picks a layout by class name and wires views by id.
 */
package com.nw.easyband;

import android.app.Activity;
import android.os.Environment;
import android.view.Window;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.android.ui.Configuration;

import java.io.File;

public class Chorder {
	public static boolean checkStylesOnPlay = true;

	public static File getRootDir() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"EasyBand");
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	public static File getOutputDir() {
		return getRootDir();
	}

	public static void configure() {
		Configuration.rootDir = getRootDir();

		Configuration.google_analytics_code="UA-XXXXXXXX-X";
		Configuration.google_analytics_interval_seconds = 10;
		
		Configuration._R = R.class;
		Configuration._R_ID = R.id.class;
				
		Configuration.announcement_url = "http://vendor.example/wordpress/lipsync-studio-announcement/";
		// Thirty days in milliseconds is 2,592,000,000, more than an int holds, so the 30L makes
		// the product long.
		Configuration.announcement_interval = 30L * 24 * 60 * 60 * 1000;
		
		Configuration.appName = "EasyBand";
		Configuration.marketUrl = "market://search?q=pname:com.nw.easybandpro";
		
		LogWrapper.tag=Chorder.class.getCanonicalName();
	}

	public static void configure(Activity activity) {
		configure();
		
		// Must come before setContentView, which Android requires for window features.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			// layout is looked up by the lowercased activity class name
			int id = R.layout.class.getField(
					activity.getClass().getSimpleName().toLowerCase()).getInt(
					null);
			// For AboutActivity the field looked up is aboutactivity; if there is none, the
			// activity keeps no content view and only the error is logged.
			activity.setContentView(id);
		} catch (Exception e) {
			LogWrapper.e("Could not find layout "
					+ activity.getClass().getName());
			e.printStackTrace();
		}

		Utils.wireViews(R.id.class, activity, "", activity.getWindow()
				.getDecorView());
	}

}
