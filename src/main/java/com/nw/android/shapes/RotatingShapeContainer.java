package com.nw.android.shapes;

public class RotatingShapeContainer extends ShapeContainer<Object> {
	/** Current shown child. */
	private int currentShapeIndex = 0;
	
	/** Animation direction */
	private final int animationDirection;
	
	/** Hide position */
	private final int hidePosition;
	
	/** Show position */
	private final int showPosition;
	
	/**
	 * Direction HORIZONTAL moves children along X; any other value moves them along Y.
	 */
	public RotatingShapeContainer(final int x, final int y, final int width,
			final int height, final int animationDirection, final int hidePosition, final int showPosition) {
		super(null, x, y, width, height);
		this.animationDirection = animationDirection;
		this.hidePosition = hidePosition;
		this.showPosition = showPosition;
		setDrawBackground(false);
		setAutoExtendSize(true);
	}
	
	/**
	 * Changes the shown child to the next in the list.
	 * 
	 * @return Shape that was selected by rotation.
	 */
	public synchronized Shape<?> rotate() {
		// Wraps to the first child after the last; throws on an empty container because the modulo
		// divides by zero.
		return setCurrentShape(getNextIndex());
	}
	
	public Shape<?> setCurrentShape(final Shape<?> shape) {
		// A shape not in this container gives index -1, which makes the get below throw.
		int index = getShapes().indexOf(shape);
		return setCurrentShape(index);
	}
	
	public Shape<?> setCurrentShape(final int index) {
		currentShapeIndex = index;
		Shape<?> currentShape = getShapes().get(currentShapeIndex);
		for (Shape<?> shape : getShapes()) {
			if (shape != currentShape) {
				if (animationDirection == HORIZONTAL) {
					// Integer.MIN_VALUE marks coordinates left unchanged; hidden shapes jump there
					// with zero duration.
					shape.setPosition(hidePosition, Integer.MIN_VALUE, Integer.MIN_VALUE,
							Integer.MIN_VALUE, true, 0);
				} else {
					shape.setPosition(Integer.MIN_VALUE, hidePosition, Integer.MIN_VALUE,
							Integer.MIN_VALUE, true, 0);
				}
			} else {
				if (animationDirection == HORIZONTAL) {
					// Only the shown child animates, over 200 ms, into the show position.
					shape.setPosition(showPosition, Integer.MIN_VALUE, Integer.MIN_VALUE,
							Integer.MIN_VALUE, true, 200);
				} else {
					shape.setPosition(Integer.MIN_VALUE, showPosition, Integer.MIN_VALUE,
							Integer.MIN_VALUE, true, 200);
				}
			}
		}
		return currentShape;
	}
	
	/**
	 * Get currently selected shape.
	 * 
	 * @return Selected shape.
	 */
	public Shape<?> getCurrentShape() {
		return getShapes().get(currentShapeIndex);
	}

	/**
     * Get current shape index.
     */
    public int getCurrentShapeIndex() {
		return currentShapeIndex;
	}
    
	/**
	 * Computes index of the next shape.
	 * 
	 * @return Index that after {@link #currentShapeIndex}.
	 */
	public int getNextIndex() {
    	// With three children and current index 2 the next index is 0.
    	return (currentShapeIndex + 1) % getShapes().size();
	}
	
	public Shape<?> getNextShape() {
		return getShapes().get(getNextIndex());
	}
}
