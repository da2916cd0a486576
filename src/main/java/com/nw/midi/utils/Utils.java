package com.nw.midi.utils;

import com.nw.android.commons.FlexJSONUtils;
import com.nw.commons.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The JSON helpers of FlexJSONUtils, with the file and desktop helpers the style code uses.
 */
public class Utils extends FlexJSONUtils {

	public static <T> T fromJsonStream(InputStream inputStream, Class<T> type) throws IOException {
		return fromJsonString(IOUtils.asString(inputStream), type);
	}

	public static void saveData(String data, File file) throws IOException {
		IOUtils.saveData(data, file);
	}

	/**
	 * True when the text contains any of the words.
	 */
	public static boolean contains(String text, String... words) {
		for (String word : words) {
			// A plain, case-sensitive substring test; with no words the result is false.
			if (text.contains(word)) {
				return true;
			}
		}
		return false;
	}

	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it; the sleep just ends early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Copies a file from this desktop to the device with adb.
	 */
	public static void pushToDevice(String local, String devicePath) throws IOException, InterruptedException {
		// adb must be on the PATH, and its output goes to this console. Only a non-zero exit code
		// counts as failure.
		Process process = new ProcessBuilder("adb", "push", local, devicePath).inheritIO().start();
		if (process.waitFor() != 0) {
			throw new IOException("adb push failed: " + local);
		}
	}
}
