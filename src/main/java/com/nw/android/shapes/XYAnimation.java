/*
 * Moves a shape in a straight line: recalculate interpolates both coordinates by elapsed time over
 * the duration, and apply moves the shape to the truncated values.
 */
package com.nw.android.shapes;

public class XYAnimation extends Animation {

	private final float fromX;
	private final float fromY;
	private final float dx;
	private final float dy;
	private float currentX;
	private float currentY;

	public XYAnimation(Shape<?> shape,float fromX,float toX,float fromY,float toY,int durationMillis) {
		super(shape,durationMillis);
		this.fromX = fromX;
		this.dx=toX-fromX;
		this.fromY=fromY;
		this.dy=toY-fromY;
	}


	@Override
	public void apply() {
		shape.setXY((int)currentX, (int)currentY);
	}

	@Override
	public void recalculate(long dtime) {
		// From 0 to 100 over 1000 ms, an elapsed time of 250 gives 25.
		currentX = fromX + dx * dtime/durationMillis;
		currentY = fromY + dy * dtime/durationMillis;
	}

}
