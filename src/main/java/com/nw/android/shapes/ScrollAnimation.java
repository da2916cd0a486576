package com.nw.android.shapes;

/**
 * Scrolling animation that slows down towards its end.
 */
public class ScrollAnimation extends SingleValueAnimation {

	/**
	 * Constructor.
	 * 
	 * @param shape Shape to animate.
	 * @param from Start value.
	 * @param to End value.
	 * @param durationMillis Duration in milliseconds.
	 */
	ScrollAnimation(final Shape<?> shape, final float from, final float to, final int durationMillis) {
		super(shape, from, to, 0, durationMillis);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * 
	 * @param dtime {@inheritDoc}
	 */
	@Override
	public void recalculate(final long dtime) {
		// Exponent 0.1 makes progress jump early and creep at the end: halfway through the
		// duration it is already about 93% of the way.
		double inter = Math.pow((float) dtime / durationMillis, 0.1);
		currenValue = (float) (from + delta * inter);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void apply() {
		((ShapeContainer<?>) shape).setScrollX((int) getCurrenValue());
	}
}
