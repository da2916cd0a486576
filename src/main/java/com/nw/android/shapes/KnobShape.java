/*
 * A rotary knob whose value runs from 0 to max and is set by dragging. A drag saves the starting
 * value, and each move offsets it by the finger's travel. Every change is reported to the
 * listener, and the end of the drag reports the final value. draw maps the value onto a 270 degree
 * arc, with a pointer and nine scale ticks over a background bitmap.
 */
package com.nw.android.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.nw.easyband.R;

public class KnobShape<T> extends Shape<T> {
	private Paint paint;
	private Paint paintBlack;
	private Paint yellowPaint;

	private float max;
	private float progress;
	private float startProgress;
	private final KnobShapeListener listener;
	private Paint innerNickOutlinePaint;
	private int controlType = CONTROL_VERTICAL;
	private float arcDegrees = 270;
	public static final int CONTROL_VERTICAL = 1;
	public static final int CONTROL_HORIZONTAL = 3;

	public KnobShape(T object, int x, int y, int width, int height, float max, KnobShapeListener listener) {
		super(object, x, y, width, height);
		this.max = max;
		this.listener = listener;
		setBackgroudDrawable(DrawingFactory.bitmap(context, R.drawable.knob_background));
		setPaddingHorizontal(0);
		setDragable(true);
		setPressable(true);
		init();
	}

	@Override
	public void draw(Canvas canvas) {
		if (isHidden()) {
			return;
		}
		super.draw(canvas);

		float max = getMax();
		float progressPercent = getProgress();
		progressPercent = (progressPercent / max);
		float k = progressPercent * arcDegrees;
		// The arc starts at 135 degrees, lower left since y grows downward, and ends at 405, which
		// is lower right. Progress 50 of max 100 gives 135 + 135 = 270, pointing straight up.
		float startAngle = (arcDegrees / 2) + k;
		float r = 0.5f;

		canvas.save();
		// After scaling and translating, the knob is a unit square centered at the origin, so the
		// radii are fractions of its size.
		canvas.scale(getWidth(), getHeight());
		canvas.translate(r, r);
		drawRadialTick(canvas, startAngle, r * 0.4, r * 0.7, innerNickOutlinePaint);

		// Nine ticks at i = 0..8 are spaced 33.75 degrees apart, so the first and last mark the
		// two ends of the range.
		for (float i = 0; i < 9; i++) {
			float p = arcDegrees * i / 8 + arcDegrees / 2;
			drawRadialTick(canvas, p, r * 0.75, r * 0.85, paintBlack);
		}
		canvas.restore();

	}

	private void drawRadialTick(Canvas canvas, float startAngle, double innerRadius, double outerRadius, Paint paint) {
		float outerX = (float) (Math.cos(Math.toRadians(startAngle)) * outerRadius);
		float outerY = (float) (Math.sin(Math.toRadians(startAngle)) * outerRadius);
		float innerX = (float) (Math.cos(Math.toRadians(startAngle)) * innerRadius);
		float innerY = (float) (Math.sin(Math.toRadians(startAngle)) * innerRadius);
		canvas.drawLine(outerX, outerY, innerX, innerY, paint);

	}

	private float getProgress() {
		return progress;
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		paintBlack = new Paint();
		paintBlack.setColor(Color.GRAY);
		paintBlack.setAntiAlias(true);

		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setAntiAlias(true);

		innerNickOutlinePaint = createDefaultPaint();

		innerNickOutlinePaint.setStyle(Paint.Style.STROKE);
		innerNickOutlinePaint.setColor(Color.BLACK);
		innerNickOutlinePaint.setStrokeWidth(0.05f);

	}

	private static Paint createDefaultPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		return paint;
	}

	public final float getMax() {
		return max;
	}

	public final void setMax(float max) {
		this.max = max;
	}

	/**
	 * onValueChanged fires even for a rejected value and carries the kept value. When drag is
	 * true, more changes follow, so the done event is held back.
	 */
	public final void setProgress(float progress, boolean drag) {
		// out-of-range values leave the current progress unchanged
		if (!(progress < 0) && !(progress > max)) {
			this.progress = progress;
		}
		listener.onValueChanged(this, this.progress);
		if (!drag) {
			listener.onValueChangedDone(this, this.progress);
		}
	}

	@Override
	public int getDragAction(MotionEvent e) {
		return DRAG_SCROLL;
	}

	@Override
	public void onScrollStarted(MotionEvent e) {
		super.onScrollStarted(e);
		this.startProgress = this.progress;
	}

	@Override
	public void onScroll(float x, float y) {
		super.onScroll(x, y);
		float newProgess = 0;
		if (controlType == CONTROL_VERTICAL) {
			// Moving up raises the value: if y - touchPointY - getSceneY() is -25, a start of 40
			// becomes 65, one unit per pixel.
			newProgess = startProgress - (y - touchPointY - getSceneY());
		} else if (controlType == CONTROL_HORIZONTAL) {
			newProgess = startProgress + (x - touchPointX - getSceneX());
		}

		setProgress(newProgess, true);
	}

	@Override
	public void onScrollCancel() {
		super.onScrollCancel();
		// Restores the value and tells the listener, which heard the dragged values.
		setProgress(startProgress, true);
	}

	@Override
	public void onScrollDone(float velocityX) {
		super.onScrollDone(velocityX);
		this.startProgress = -1;

		// Sends the done event that the drag's setProgress calls held back, with the last accepted
		// value.
		listener.onValueChangedDone(this, this.progress);
	}
}
