/*
 * Scrolls a shape container horizontally while a touch stays in its left or right zone. It does
 * this by re-posting a runnable on the scene every interval until scrolling is stopped.
 */
package com.nw.android.shapes;

import android.view.MotionEvent;

public class AutoScrollManager {
	public static int AUTOSCROLL_INTERVAL = 50;
	public static int AUTOSCROLL_DELTA = 20;
	private final ShapeContainer<?> shapeContainer;
	private long lastautoScrollingEventProcessTime = 0;
	private int autoScrollDelta;
	private boolean autoScrolling;
	/**
	 * Re-posts itself for as long as autoScrolling stays true. The time check skips a scroll step
	 * if it fires sooner than the interval after the previous one.
	 */
	private Runnable processAutoScrollEventRunnable = new Runnable() {

		public void run() {
			long currentTimeMillis = System.currentTimeMillis();
			if (autoScrolling) {
				if (currentTimeMillis - lastautoScrollingEventProcessTime >= AUTOSCROLL_INTERVAL) {
					shapeContainer.setScrollX(shapeContainer.getScrollX() + autoScrollDelta, true, 200);
					lastautoScrollingEventProcessTime = currentTimeMillis;
				}
				shapeContainer.getScene().requestDeleyedEvent(AUTOSCROLL_INTERVAL, processAutoScrollEventRunnable);
			}
		}
	};

	public AutoScrollManager(ShapeContainer<?> shapeContainer) {
		super();
		this.shapeContainer = shapeContainer;
	}

	public void autoScroll(final MotionEvent e, int delta) {
		this.autoScrollDelta = delta;
		// Only schedules when idle, so repeated touches near an edge just update the delta without
		// starting a second runnable chain.
		if (!autoScrolling) {
			this.shapeContainer.getScene().requestDeleyedEvent(AUTOSCROLL_INTERVAL, processAutoScrollEventRunnable);
		}
		autoScrolling = true;
	}

	public synchronized void stopAutoScrolling(final MotionEvent e) {
		autoScrolling = false;
	}

	/**
	 * A touch outside the left, right and center zones leaves the current scrolling state
	 * unchanged.
	 */
	public void processAutoScrolling(final MotionEvent e) {

		if (shapeContainer.isLeft(e.getX())) {
			autoScroll(e, -AUTOSCROLL_DELTA);
		} else if (shapeContainer.isRight(e.getX())) {
			autoScroll(e, AUTOSCROLL_DELTA);
		} else if (shapeContainer.isCenter(e.getX())) {
			stopAutoScrolling(e);
		}

	}

}
