/*
 * Tracks at most one selected shape; setting or clearing the selection returns the previously
 * selected shape, or null.
 */
package com.nw.android.shapes;

public class ShapeSelectionManager {
	private Shape<?> currentShape = null;

	public Shape<?>  setSelectedShape(Shape<?> shape) {
		Shape<?> ret = currentShape;
		currentShape = shape;
		return ret;
	}

	public Shape<?> getSelectedShape() {
		return currentShape;
	}

	public Shape<?> unselect() {
		Shape<?> ret = currentShape;
		this.currentShape = null;
		return ret;
	}

}
