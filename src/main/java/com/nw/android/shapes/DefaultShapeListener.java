/*
 * A ShapeListener that ignores both taps and double taps.
 */
package com.nw.android.shapes;

public class DefaultShapeListener<T> implements ShapeListener<T> {

	@Override
	public void onDoubleTap(Shape<T> shape) {

	}

	@Override
	public void onTap(Shape<T> shape) {

	}

}
