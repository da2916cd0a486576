/*
 * Base for animations of a single float from one value to another: it stores the span to minus
 * from and sets the start time at construction, leaving currenValue for subclasses.
 */
package com.nw.android.shapes;

public abstract class  SingleValueAnimation extends Animation {
	protected float from;
	protected float to;
	protected float delta;
	protected float currenValue;

	public SingleValueAnimation(Shape<?> shape, float from, float to,
			int delayMillis, int durationMillis) {
		super(shape,delayMillis, durationMillis);
		this.from = from;
		this.to = to;
		this.delta = to - from;
		this.startTimeMillis = System.currentTimeMillis();
	}

	public float getCurrenValue() {
		return currenValue;
	}

}
