/*
 * Fades a shape's overlay alpha linearly from a start value to an end value over the animation's
 * duration.
 */
package com.nw.android.shapes;

public class AlphaAnimation extends SingleValueAnimation {

	public AlphaAnimation(Shape<?> shape, float from, float to, int delayMillis, int durationMillis) {
		super(shape, from, to,delayMillis, durationMillis);
	}

	public void recalculate(long dtime) {
		currenValue = from + delta * dtime / durationMillis;
	}

	public void apply() {
		shape.setOverlayAlpha((int) currenValue);
	}
}
