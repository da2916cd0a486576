/*
 * Holds fixed locations for style files, patches and device paths, along with static helpers.
 * These save a style as JSON, remove a style through the styles zip entry, or push style files to
 * an Android device storage path.
 */
package com.nw.midi.builder;

import com.nw.commons.ZipUtils;
import com.nw.midi.Style;
import com.nw.midi.StyleRepository;
import com.nw.midi.utils.Utils;

import java.io.File;
import java.io.IOException;

public class StyleBuilderMain {

	/**
	 * The path fields below are built from version once, when the class initializes, so assigning
	 * version later leaves them unchanged.
	 */
	public static String version = "easybanddemo";
	public static File defaultStylesFile = new File("C:/Users/developer/workspace-galileo/" + version + "/assets/styles.zip");
	public static File defaultStylesFolder = new File("C:/Users/developer/workspace-galileo/" + version + "/assets/styles/");
	public static File patchFile = new File("C:/Users/developer/workspace-galileo/" + version + "/assets/patches.zip");
	public static File dlsFile = new File("C:/Users/developer/workspace-galileo/" + version + "/assets/live.mp3");
	public static String stylesDeviceLocation = "/mnt/sdcard/Android/data/com.nw." + version + "/files/temp/styles";
	public static String dlsDeviceLocation = "/mnt/sdcard/Android/data/com.nw." + version
			+ "/files/temp/live.dls";
	public static String defaultStylesEntry = "styles.js";
	public static File midiStylesFolder = new File("C:/Program Files/Image-Line/FL Studio 9/Data/Projects");
	public static String patchZipEntry = "patches.js";

	public static void merge(Style style) throws IOException {
		// Writes <name>.js into defaultStylesFolder; pushStyleToDevice reads that same file, so
		// merge must run first.
		Utils.serializeJson(style, new File(defaultStylesFolder, style.getName() + ".js"));
	}

	public static void pushStylesToDevice() throws IOException, InterruptedException {
		final File temp = new File("temp.js");
		// temp.js is created in the working directory; if the push throws, delete is skipped and
		// the file stays.
		ZipUtils.unzip(defaultStylesFile, defaultStylesEntry, temp);
		Utils.pushToDevice(temp.getAbsolutePath(), stylesDeviceLocation);
		temp.delete();
	}

	public static void remove(Style style) throws IOException {
		StyleRepository.remove(defaultStylesFile, defaultStylesEntry, style);
	}

	public static void pushStyleToDevice(Style style) throws IOException, InterruptedException {
		File file = new File(defaultStylesFolder,style.getName() + ".js");
		Utils.pushToDevice(file.getAbsolutePath(), stylesDeviceLocation);
	}
}
