package com.nw.android.shapes;

/**
 * Abstraction that is responsible for handling selection of shapes.
 * 
 * <p>
 * Basic implementation providing selection on a "plain" list of shapes, that is
 * at every moment only one shape can be selected. When
 * value changes new selection is set through calling {@link Shape#setSelected(boolean)}
 * with true. Previously selected shape has it's selection unset using
 * {@link Shape#setSelected(boolean)} with false. 
 * When unset method is called selected shape is released by setting it 
 * to null, and its selection is unset too, so a shape is held by one selection shape holder at a
 * time.
 * 
 * @param <T>
 *            Type of domain objects.
 */
public class SelectionShapeHolder<T> extends ObjectHolder<Shape<T>> {
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param oldShape {@inheritDoc}
	 * @param newShape {@inheritDoc}
	 */
	@Override
	public void onShapeChanged(final Shape<T> oldShape, final Shape<T> newShape) {
		if (oldShape != null) {
			oldShape.setSelected(false);
		}
		// Selection flags are only set on the shapes; ObjectHolder stores the new shape after this
		// returns.
		newShape.setSelected(true);
	}

	@Override
	public void onUnset(final Shape<T> oldShape) {
		// Only the flag is cleared; the shape may still be held by other holders.
		oldShape.setSelected(false);
	}
}
