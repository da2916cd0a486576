/*
 * Formats a major/minor position with milliseconds, optionally padding minor to two digits.
 */
package com.nw.midi.utils;

public class MetronomeTimeCode {
	public int major;
	public int minor;
	public int millis;
	public boolean zeroPadMinor;

	public MetronomeTimeCode(int major, int minor, int millis, boolean zeroPadMinor) {
		this.major = major;
		this.minor = minor;
		this.millis = millis;
		this.zeroPadMinor = zeroPadMinor;
	}

	@Override
	public String toString() {
		// With major 3, minor 5, millis 250 and padding on, this gives 3/05<SMALL>.250</SMALL>;
		// millis is never padded.
		return new StringBuilder(String.valueOf(major)).append("/").append(zeroPadMinor ? (minor < 10 ? "0" + minor : minor) : minor).append("<SMALL>.").append(millis)
				.append("</SMALL>").toString();
	}

	public String toSimpleString() {
		return new StringBuilder(String.valueOf(major)).append("/").append(zeroPadMinor ? (minor < 10 ? "0" + minor : minor) : minor).toString();
	}
}
