/*
 * Callbacks for a tap and a double tap, each receiving the touched shape.
 */
package com.nw.android.shapes;

public interface ShapeListener<T> {
	public void onTap(Shape<T> source);
	public void onDoubleTap(Shape<T> source);
}
