/*
 * Adds up elapsed wall-clock time over repeated start/end pairs and reports the total, count, min,
 * max and average through LogWrapper.
 */
package com.nw.android.commons;

public class Timer {
	/**
	 * -1 means no interval is open; start and end log a message when calls come out of order.
	 */
	private long tempTimeStamp = -1;
	private long totalTime;
	private int counter;
	private long max = Long.MIN_VALUE;
	private long min = Long.MAX_VALUE;

	private String name;

	public Timer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public int getCounter() {
		return counter;
	}

	/**
	 * Clears only totalTime; counter, min and max keep their values.
	 */
	public void reset() {
		this.totalTime = 0;
	}

	public void start() {
		if (tempTimeStamp != -1) {
			LogWrapper.log("Timer.start: temp is not -1");
		}
		tempTimeStamp = System.currentTimeMillis();
	}

	public void end() {
		counter++;
		if (tempTimeStamp == -1) {
			LogWrapper.log("Timer.end: temp is-1");
		}
		long elapsedTime = System.currentTimeMillis() - tempTimeStamp;
		totalTime += elapsedTime;
		min = elapsedTime < min ? elapsedTime : min;
		max = elapsedTime > max ? elapsedTime : max;
		tempTimeStamp = -1;
	}

	public void log() {
		LogWrapper.log("Timer: " + toString());
	}

	@Override
	public String toString() {
		// Before any end call, min and max print Long.MAX_VALUE and Long.MIN_VALUE and avg is -1;
		// three intervals totalling 100 ms give avg 33 by integer division.
		return name + ": totalTime=" + totalTime + " counter=" + counter + " min=" + min + " max=" + max + " avg="
				+ (counter == 0 ? -1L : (totalTime / counter));
	}
}
