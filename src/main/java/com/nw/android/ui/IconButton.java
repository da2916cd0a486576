/*
 * An image button that tints its background with a multiply color filter while pressed and clicks
 * only when the finger lifts inside its bounds. onTouchEvent handles every touch event and returns
 * true, so its own ACTION_UP check is the only path to performClick.
 */
package com.nw.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class IconButton extends ImageButton {

	public IconButton(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true);
	}

	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press tint is applied even when the button is disabled.
			this.getBackground().setColorFilter(Color.rgb(255, 80, 34), PorterDuff.Mode.MULTIPLY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Leaving the bounds, or being disabled, resets the filter to white, which leaves
			// colors unchanged under multiply. Moving back inside tints it again.
			if (!isEnabled() || event.getX() <= 0 || event.getX() >= getWidth() || event.getY() <= 0
					|| event.getY() >= getHeight()) {
				this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			} else {
				this.getBackground().setColorFilter(Color.rgb(255, 80, 34), PorterDuff.Mode.MULTIPLY);
			}
			break;
		case MotionEvent.ACTION_UP:
			this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			// The bounds are strict: a release exactly on an edge, such as x == 0 or x ==
			// getWidth(), does not click.
			if (isEnabled() && event.getX() > 0 && event.getX() < getWidth() && event.getY() > 0
					&& event.getY() < getHeight()) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			break;
		default:
			break;

		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
