/*
 * Base for time-driven shape animations. Each iteration measures the time elapsed since a possibly
 * delayed start and lets the subclass recalculate and apply a value. Once the duration has passed,
 * it applies the final value and detaches from the shape.
 */
package com.nw.android.shapes;

public abstract class Animation {
	protected long startTimeMillis;
	protected long durationMillis;
	protected boolean done = false;
	protected boolean canceled;
	protected Shape<?> shape;

	public Animation(Shape<?> shape,long delayMillis, long durationMillis) {
		super();
		this.shape = shape;
		this.durationMillis = durationMillis;
		this.startTimeMillis = System.currentTimeMillis() + delayMillis;
		// Pushes the scene's animation watermark out to at least this animation's end time.
		this.shape.getScene().upgradeAnimationTimeStampWaterMark(this.startTimeMillis + durationMillis);
	}
	
	public Animation(Shape<?> shape ,long durationMillis) {
		this(shape,0,durationMillis);
	}

	public boolean doAnimationIteration() {
		boolean result = true;
		if (done || canceled) {
			return false;
		}
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis < startTimeMillis) {
			return true;
		}
		long dtime = (currentTimeMillis - startTimeMillis);
		
		// Past the end, recalculating with the full duration makes the last frame land exactly on
		// the target value. Returning false then tells the caller to stop iterating.
		if (dtime > durationMillis) {
			recalculate(durationMillis);
			apply();
			done = true;
			shape.removeAnimation(this);
			shape.onAnimationDone(this);
			result = false;
		} else {
			recalculate(dtime);
			apply();
		}
		return result;
	}

	public abstract void recalculate(long dtime);

	public abstract void apply();

	
	public boolean isDone() {
		return done;
	}

	public void cancel() {
		done = true;
		canceled = true;
		shape.onAnimationCancel(this);
		shape.removeAnimation(this);

	}
}
