/*
 * Runs a Runnable repeatedly on the handler's thread, every interval milliseconds, as a message
 * that posts itself again after each run while running is true.
 */
package com.nw.android.commons;

import android.os.Handler;
import android.os.Message;

public class RunnableEventHandler extends Handler {
	public static final int INVALIDATION_EVENT = 1;

	private final Runnable runnable;
	private final int interval;
	private boolean running = true;

	public RunnableEventHandler(Runnable runnable, int interval) {
		this.runnable = runnable;
		this.interval = interval;
	}

	public void startInvalidating() {
		removeMessages(INVALIDATION_EVENT);
		sendEmptyMessage(INVALIDATION_EVENT);
		running = true;
	}

	/**
	 * Leaves the pending message queued; when it arrives it sees running false and ends the chain
	 * without running.
	 */
	public void stopInvalidating() {
		running = false;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case INVALIDATION_EVENT: {
			if (running) {
				runnable.run();
				sendEmptyMessageDelayed(INVALIDATION_EVENT, interval);
			}
			break;
		}
		default:
			break;
		}
	}
}
