package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics tracker, which no registry serves: it sends nothing and only
 * logs the page views it is given.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * dispatchPeriod is ignored, unlike the real tracker.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i("GoogleAnalyticsTracker", "start " + accountId);
	}

	public void trackPageView(String page) {
		Log.i("GoogleAnalyticsTracker", "page " + page);
	}

	public void dispatch() {
	}
}
