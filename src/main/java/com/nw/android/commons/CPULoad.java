/*
 * Samples the first line of /proc/stat and returns the busy share of CPU time since the previous
 * sample. The totals are kept in the two fields, so the first call compares against zero and
 * averages since boot.
 */
package com.nw.android.commons;

import com.nw.commons.IOUtils;

import java.io.File;
import java.io.IOException;

/**
 * CPU use read from /proc/stat, in percent of the time since the previous call.
 */
public class CPULoad {

	private long lastTotal;
	private long lastIdle;

	public float getUsage() {
		try {
			String[] fields = IOUtils.readAsString(new File("/proc/stat")).split("\n")[0].trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < fields.length; i++) {
				total += Long.parseLong(fields[i]);
			}
			long idle = Long.parseLong(fields[4]);
			long deltaTotal = total - lastTotal;
			long deltaIdle = idle - lastIdle;
			lastTotal = total;
			lastIdle = idle;
			// For example, total 1000→1200 and idle 800→950 give 100*(200-150)/200 = 25. A zero or
			// negative total delta returns 0 instead of dividing.
			return deltaTotal <= 0 ? 0 : 100f * (deltaTotal - deltaIdle) / deltaTotal;
		} catch (IOException e) {
			LogWrapper.log("CPULoad.getUsage: ", e);
			return 0;
		}
	}
}
