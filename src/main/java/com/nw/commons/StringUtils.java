package com.nw.commons;

public class StringUtils {

	/**
	 * Removes line breaks, so typed text fits in one line.
	 */
	public static String sanitizeNewLine(String text) {
		// Lines are joined without a space; null text throws NullPointerException.
		return text.replace("\n", "").replace("\r", "");
	}
}
