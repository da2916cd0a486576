/*
 * Holds app-wide settings as static fields: sample rates, a storage minimum, preference and
 * intent-extra keys, and the splash timeout; all but VIEW_RESULT can be reassigned at run time.
 */
package com.nw.easyband;

import com.nw.midi.Song;

public class Config {
	
	public static final int VIEW_RESULT = 105;
	/**
	 * Launchers builds its low-space message from this value when Launchers is initialized, so
	 * later changes do not reach that message.
	 */
	public static int minSpaceRequiredMegaBytes = 200;
	public static int workingSampleRate = 8000;
	public static int productionSampleRate = 44100;
	public static String prefName = "lipsync.properties";
	public static String recentProject = "recent_project";
	/**
	 * Keys taken from canonical class names; songJsonUrl names the download parameter in
	 * Launchers.launchInternalBrowser.
	 */
	public static String project = ChorderProject.class.getCanonicalName();
	public static String songJsonUrl = Song.class.getCanonicalName();
	public static String action = "lipsync_action";
	public static String helpUrl = "http://www.help-site.example/wordpress/lipsync-studio/";
	public static String activationPackage = "com.nw.lipsync.activation";
	public static String markerFile = ".conf/tone3.wav";
	protected static long splashScreenTimeout = 4000;
	public static String server = "http://app.music-host.example";
}
