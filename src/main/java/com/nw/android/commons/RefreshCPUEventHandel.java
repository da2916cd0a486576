/*
 * Polls CPU load every 500 ms on the handler's thread and shows it on a gauge scaled 0 to 5.
 * startInvalidating posts the first message, and each handled message posts the next one while
 * running is true. stopInvalidating removes any pending message and clears running.
 */
package com.nw.android.commons;

import android.os.Handler;
import android.os.Message;

import com.nw.android.ui.GaugeView;

public class RefreshCPUEventHandel extends Handler {
	public static final int INVALIDATION_EVENT = 2021;

	private final GaugeView cpuGauge;
	CPULoad cpuLoad = new CPULoad();

	private boolean running = true;

	public RefreshCPUEventHandel(GaugeView cpuGauge) {
		this.cpuGauge = cpuGauge;
		this.cpuGauge.setMax(5);
	}

	public void startInvalidating() {
		// Dropping any pending message first keeps a single message chain.
		removeMessages(INVALIDATION_EVENT);
		running = true;
		sendEmptyMessage(INVALIDATION_EVENT);
	}

	public void stopInvalidating() {
		removeMessages(INVALIDATION_EVENT);
		running = false;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case INVALIDATION_EVENT: {
			if (running) {
				float usage = cpuLoad.getUsage();
				// Each gauge step is 100/5 = 20; a usage of 57 gives 2.85, truncated to 2.
				int value = (int) (usage / (100 / 5.0f));
				cpuGauge.setCurrent(value);
				sendEmptyMessageDelayed(INVALIDATION_EVENT, 500);
			}
			break;
		}
		default:
			break;
		}
	}
}
