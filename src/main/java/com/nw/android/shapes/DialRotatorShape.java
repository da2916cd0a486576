/*
 * A switch shape that also draws a ring of dots around its center. The dot at the current index is
 * drawn filled and larger, and the rest are drawn as outlines.
 */
package com.nw.android.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nw.android.midi.parteditor.shapes.SwitchShape;

public class DialRotatorShape extends SwitchShape {
	int numberOfDots;
	int currentIndex;

	public DialRotatorShape(Object object, int x, int y, int width, int height, String text, ShapeListener<Object> listener) {
		super(object, x, y, width, height, text, listener);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		float cx = getWidth() / 2;

		float cy = getHeight() / 2;
		// The ring radius is 60% of half the width, minus the horizontal padding.
		float r = cx * 0.6f - getPaddingHorizontal();

		// 270 degrees puts the first dot straight above the center, because canvas y grows
		// downward.
		float startAngle = 270;
		Paint textPaint = getTextPaint();
		Paint.Style textPaintLastStyle = textPaint.getStyle();
		textPaint.setAntiAlias(true);
		for (int i = 0; i < numberOfDots; i++) {
			float x = cx + (float) Math.cos(Math.toRadians(startAngle)) * r;
			float y = cy + (float) Math.sin(Math.toRadians(startAngle)) * r;
			if (i == currentIndex) {
				textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawCircle(x, y, 3, textPaint);
			} else {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(x, y, 2, textPaint);
			}

			// Integer division, so with 7 dots each step is 51 degrees, 357 in all. With zero dots
			// the loop body never runs, so this never divides by zero.
			startAngle += (360 / numberOfDots);
		}
		textPaint.setStyle(textPaintLastStyle);

	}

	public int getNumberOfDots() {
		return numberOfDots;
	}

	public void setNumberOfDots(int numberOfDots) {
		this.numberOfDots = numberOfDots;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

}
