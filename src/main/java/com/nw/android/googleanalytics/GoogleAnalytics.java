/*
 * Holds one lazily created wrapper around the Google Analytics tracker, started with a tracking
 * code and a dispatch interval taken either from Configuration or from the caller. Whichever
 * instance method runs first decides those settings; later calls return the same object and ignore
 * their arguments.
 */
package com.nw.android.googleanalytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nw.android.ui.Configuration;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;
	private GoogleAnalyticsTracker tracker;
	
	public static GoogleAnalytics instance(Context  ctx)
	{
		if(instance == null)
		{
			instance = new GoogleAnalytics(ctx,Configuration.google_analytics_code,Configuration.google_analytics_interval_seconds);
		}
		
		return instance;
	}
	
	public static GoogleAnalytics instance(Context  ctx,String google_code, int interval_seconds)
	{	
		if(instance == null)
		{
			instance = new GoogleAnalytics(ctx,google_code, interval_seconds);
		}
		return instance;
	}
	private GoogleAnalytics(Context  ctx,String google_code, int interval_seconds)
	{	
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(google_code, interval_seconds, ctx);
	}
	
	/**
	 * Reads the static instance directly, so one of the instance methods must have been called
	 * first.
	 */
	public static GoogleAnalyticsTracker tracker()
	{
		return instance.tracker;
	}
	
}
