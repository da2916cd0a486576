/*
 * Abstract application class whose onCreate runs Chorder.configure for the process, sets up the
 * analytics tracker and records a page view of the root path; onTerminate dispatches pending
 * tracking data. The constants build page paths by appending segments to a parent path, so ROOT
 * plus "/library", "/preview" and "/rescan" gives "/Application/library/preview/rescan".
 */
package com.nw.easyband;

import android.app.Application;

import com.nw.android.commons.LogWrapper;
import com.nw.android.googleanalytics.GoogleAnalytics;

public abstract class ChorderApplication extends Application {

	/**
	 * Each concrete subclass supplies this flag.
	 */
	public abstract boolean isLite();

	// google analytics paths

	// root
	public static final String ROOT = "/Application";

	public static final String LIBRARY = ROOT + "/library";

	public static final String LIBRARY_VIEW = LIBRARY + "/project/view";

	public static final String LIBRARY_PREVIEW = LIBRARY + "/preview";

	public static final String LIBRARY_RESCAN = LIBRARY_PREVIEW + "/rescan";
	public static final String LIBRARY_FIX = LIBRARY_PREVIEW + "/fix";

	public static final String LIBRARY_PROJECT = LIBRARY + "/project";

	public static final String REMAKE_MOVIE = LIBRARY_PREVIEW
			+ "/remake_movie";

	public static final String DELETE_MOVIE = LIBRARY_PROJECT + "/delete";
	public static final String SHARE = LIBRARY_PROJECT + "/share";

	public static final String NEW = ROOT + "/new";
	public static final String MAKE_MOVIE = NEW + "/make_movie";
	public static final String NEW_INSTALL = ROOT + "/new_install";
	public static final String NEW_VIDEO_CAMERA = NEW + "/video_camera";
	public static final String TIMER_DIALOG = NEW_VIDEO_CAMERA + "/timers";
	/**
	 * Same value as NEW_PREVIEW + "/fix", spelled out here.
	 */
	public static final String NEW_FIX = NEW + "/preview/fix";
	public static final String NO_LICENSE = ROOT + "/no_license";

	public static final String NEW_PREVIEW = NEW + "/preview";
	public static final String DETECTION_FAILED = NEW_PREVIEW + "/detection_failed";
	public static final String NEW_RETAKE = NEW_PREVIEW + "/retake";
	public static final String NEW_RESCAN = NEW_PREVIEW + "/rescan";
	public static final String NEW_SELECT_TRACK = NEW + "/select_track";
	/**
	 * Plain name with no ROOT prefix, unlike the paths above.
	 */
	public static final String NEW_PROJECT_DISCARDED = "new_project_discarded";


	public static final String ABOUT = ROOT + "/about";
	public static final String HELP = ROOT + "/help";
	public static final String NEW_BUT_NO_SPACE = NEW + "/no_space";
	public static final String NEW_BUT_BUSY = NEW + "/busy";
	/**
	 * These two are plain names too, with no ROOT prefix.
	 */
	public static final String COMPILATION_SUCCESS = "compilation_success";
	public static final String COMPILATION_FAILED = "compilation_failed";

	@Override
	public void onCreate() {
		super.onCreate();
		Chorder.configure();
		LogWrapper.log("ChorderApplication.onCreate: ");
		GoogleAnalytics.instance(this);
		GoogleAnalytics.tracker().trackPageView(ROOT);
	}

	@Override
	public void onTerminate() {
		LogWrapper.log("ChorderApplication.onTerminate: ");
		super.onTerminate();
		// Android calls onTerminate only in emulated processes, never on production devices.
		GoogleAnalytics.tracker().dispatch();
	}
}
