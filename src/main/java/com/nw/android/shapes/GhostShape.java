/*
 * A shape that draws a snapshot bitmap of another shape as its background. It takes its size and
 * position from a given shape. When an animation on it finishes, it removes itself from its
 * container and frees the bitmap.
 */
package com.nw.android.shapes;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class GhostShape extends Shape<Object> {
	private final Shape<?> shapeToGhost;
	private Bitmap bitmap;
	private Drawable shapeToGhostDrawable;

	public GhostShape(Object object, Shape<?> shapeToGhost, Shape<?> fromThisShapeSize) {
		super(object);
		this.shapeToGhost = shapeToGhost;
		setDrawText(false);
		this.setPosition(fromThisShapeSize, false, 0);
		bitmap = shapeToGhost.takeSnapshot();
		shapeToGhostDrawable = new BitmapDrawable(bitmap);
		setBackgroudDrawable(shapeToGhostDrawable);
	}

	public GhostShape(Object object, Shape<?> shapeToGhost) {
		this(object, shapeToGhost, shapeToGhost);
	}

	public String getText() {
		return "ghost for " + shapeToGhost.getText();
	}

	@Override
	public void onAnimationDone(Animation animation) {
		getContainer().removeShape(this);
		// The bitmap is recycled after removal, so this ghost cannot be drawn again once its
		// animation ends.
		bitmap.recycle();
	}

	public Shape<?> getShapeToGhost() {
		return shapeToGhost;
	}
}
