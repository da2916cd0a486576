package com.nw.android.shapes;

/**
 * A container that arranges shapes in a line.
 */
public class LinearShapeContainer extends ShapeContainer<Object> {
	/** Orientation. */
	private final int orientation;
	/** Padding between shapes. */
	private final int padding;
	/** Text for this container. */
	private String text;

	/**
	 * Constructor.
	 * 
	 * @param x
	 *            X coordinate.
	 * @param y
	 *            Y coordinate.
	 * @param width
	 *            Width.
	 * @param height
	 *            Height.
	 * @param orientation
	 *            Orientation. HORIZONTAL, or any other value for
	 *            vertical.
	 * @param padding
	 *            Padding between shapes.
	 */
	public LinearShapeContainer(final int x, final int y, final int width,
			final int height, final int orientation, final int padding) {
		// The container has no domain object, so null is passed as the represented object.
		super(null, x, y, width, height);
		this.orientation = orientation;
		this.padding = padding;

		// A line container only lays out its children and paints no background of its own.
		setDrawBackground(false);

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param shape
	 *            {@inheritDoc}
	 */
	@Override
	public <R extends Shape<?>> R addShape(final R shape) {
		final R s = super.addShape(shape);
		shape.setContainer(this);
		// Every add triggers a full relayout, so adding n shapes costs n passes over the list.
		repositionShapes(false, true);
		return s;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param animate
	 *            {@inheritDoc}
	 * @param forceSetSize
	 *            {@inheritDoc}
	 */
	@Override
	public void repositionShapes(final boolean animate,
			final boolean forceSetSize) {
		super.repositionShapes(animate, forceSetSize);
		// Offset is relative to the container, so the first shape starts at 0 regardless of the
		// container's own position.
		int offset = 0;
		for (final Shape<?> shape : getShapes()) {
			if (orientation == HORIZONTAL) {
				shape.setPosition(offset, shape.getY(), shape.getWidth(),
						shape.getHeight());
				offset += shape.getWidth();
			} else {
				shape.setPosition(shape.getX(), offset, shape.getWidth(),
						shape.getHeight());
				offset += shape.getHeight();
			}
			// Padding is added after every shape, including the last, so three 10-wide shapes with
			// padding 5 give a width of 45, not 40.
			offset += padding;
		}
		// Only the size along the layout axis is recomputed; the cross-axis size is left as set by
		// the constructor or the superclass.
		if (orientation == HORIZONTAL) {
			setWidth(offset);
		} else {
			setHeight(offset);
		}
	}

	/**
	 * Get text.
	 * 
	 * @return Text.
	 */
	@Override
	public final String getText() {
		return text;
	}

	/**
	 * Set text.
	 * 
	 * @param text
	 *            Text.
	 */
	public final void setText(final String text) {
		this.text = text;
	}

}
