/*
 * Runs a one-time action the first time each app version code starts, such as showing a what's-new
 * dialog. A per-version boolean key in the "install" SharedPreferences records that the action has
 * run, so a new version code triggers it again.
 */
package com.nw.android.commons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.nw.android.ui.DialogHelper;
import com.nw.commons.IOUtils;

import java.io.IOException;

public class FirstTimeInstallHelper {
	public static void firstTimeInstall(Activity activity, Runnable runThisIfFirstTime) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			// Version code 12 gives the key "firstTime_12"; a missing key reads as true.
			String firstTimeParam = "firstTime_" + packageInfo.versionCode;

			SharedPreferences sharedPreferences = activity.getSharedPreferences("install", Context.MODE_PRIVATE);
			boolean firstTime = sharedPreferences.getBoolean(firstTimeParam, true);
			if (firstTime) {
				// The flag is saved only after run returns, so if the action throws, the flag
				// stays unwritten and the action runs again next time.
				runThisIfFirstTime.run();
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putBoolean(firstTimeParam, false);
				edit.commit();
			} else {
				LogWrapper.log("Not first time");
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogWrapper.log("FirstTimeInstallHelper.firstTimeInstall", e);
		}
	}

	/**
	 * Reads a raw text resource and shows it in an info dialog on the first run of a version; read
	 * errors are only printed, and the flag is still set because the Runnable returns normally.
	 */
	public static void firstTimeInstallShowDialog(final Activity activity, final String title, final int rawTextId) {
		firstTimeInstall(activity, new Runnable() {
			@Override
			public void run() {
				try {
					String whatsnew = IOUtils.asString(activity.getResources().openRawResource(rawTextId));
					DialogHelper.showInfo(activity, title, whatsnew, false);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
