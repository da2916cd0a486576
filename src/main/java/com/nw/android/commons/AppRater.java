package com.nw.android.commons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.nw.android.googleanalytics.GoogleAnalytics;
import com.nw.android.ui.DialogHelper;

public class AppRater {
	private final Context mContext;
	private final String appTitle;
	private final String appName;
	private final int daysUntilPrompt;
	private final int launchesUntilPrompt;

	/**
	 * The context must be an Activity whenever the dialog can appear, because showRateDialog casts
	 * it.
	 */
	public AppRater(Context context, String appTitle, int daysUntilPrompt, int launchesUntilPrompt) {
		mContext = context;
		this.appTitle = appTitle;
		this.appName = mContext.getPackageName();
		this.daysUntilPrompt = daysUntilPrompt;
		this.launchesUntilPrompt = launchesUntilPrompt;
	}

	/**
	 * Each call counts as one launch, so call it once per activity creation.
	 */
	public void onAcivityCreated() {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once Go or No Thanks has been chosen, nothing more is counted or stored.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		final SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored value of 0 means no first launch has been recorded yet.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= launchesUntilPrompt) {
			// With daysUntilPrompt 3 the wait is 3*86,400,000 = 259,200,000 ms after the first
			// launch; the 24L keeps this arithmetic in long.
			if (System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
				showRateDialog(editor);
			}
		}

		// Commits the counter and the first-launch time; the dialog buttons commit the same editor
		// again later, when they are clicked.
		editor.commit();
	}

	/**
	 * Takes the editor from onAcivityCreated so the button handlers save the flag through it.
	 */
	private void showRateDialog(final SharedPreferences.Editor editor) {
		DialogHelper.showYesNoCancelDialog((Activity) mContext, "Be kind. Please Rate Us.", "If you enjoy using " + appTitle
				+ ", please take a moment to rate it. Thanks for your support!", "Go", "No Thanks", "Maybe Later",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rate button clicked
						GoogleAnalytics.tracker().trackPageView("rate.go");
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
						// Opens the store details page for this app's package name.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Never clicked
						GoogleAnalytics.tracker().trackPageView("rate.never");
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Remind later
						GoogleAnalytics.tracker().trackPageView("rate.later");
					}
				});
	}
}
