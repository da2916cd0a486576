package com.nw.android.shapes;

/**
 * Animation that moves a shape from one point to another.
 */
public class PositionAnimation extends Animation {

    /** Start X. */
    private final float fromX;
    /** Delta X. */
    private final float dx;
    /** Start Y. */
    private final float fromY;
    /** Delta Y. */
    private final float dy;
    /** Start width. */
    private final float fromW;
    /** Delta width. */
    private final float dw;
    /** Start height. */
    private final float fromH;
    /** Delta height. */
    private final float dh;
    /** Current X coordinate. */
    private float currentX;
    /** Current Y coordinate. */
    private float currentY;
    /** Current width. */
    private float currentW;
    /** Current height. */
    private float currentH;

    /**
     * Constructor.
     * 
     * @param shape Shape.
     * @param fromX Start X.
     * @param toX End X.
     * @param fromY Start Y.
     * @param toY End Y.
     * @param fromW Start width.
     * @param toW End width.
     * @param fromH Start height.
     * @param toH End height.
     * @param delay Delay.
     * @param durationMillis Duration.
     */
    public PositionAnimation(final Shape<?> shape, final float fromX, final float toX, final float fromY, final float toY,
	    final float fromW, final float toW, final float fromH, final float toH, int delay, final int durationMillis) {
	super(shape, delay, durationMillis);
	this.fromX = fromX;
	// Deltas are stored instead of end values so each frame needs one multiply-add per property.
	this.dx = toX - fromX;
	this.fromY = fromY;
	this.dy = toY - fromY;
	this.fromW = fromW;
	this.dw = toW - fromW;
	this.fromH = fromH;
	this.dh = toH - fromH;
    }

    @Override
    public void apply() {
	// Values are truncated toward zero when applied, so a position of 10.9 is drawn at 10.
	shape.setPosition((int) currentX, (int) currentY, (int) currentW, (int) currentH);
    }

    @Override
    public void recalculate(final long dtime) {
	// Linear interpolation: with fromX 0, toX 100 and duration 400, dtime 100 gives 25.
	currentX = fromX + dx * dtime / durationMillis;
	currentY = fromY + dy * dtime / durationMillis;
	currentW = fromW + dw * dtime / durationMillis;
	currentH = fromH + dh * dtime / durationMillis;
    }
}
