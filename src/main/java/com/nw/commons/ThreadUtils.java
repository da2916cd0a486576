package com.nw.commons;

public class ThreadUtils {

	/**
	 * Runs the task on a new background thread.
	 */
	public static void runInThread(Runnable task) {
		// A fresh, unpooled thread on every call; an exception escaping the task ends only that
		// thread.
		new Thread(task).start();
	}
}
