package com.nw.android.shapes;

/**
 * Abstraction that allows to hold a reference to a shape, intercept when it has
 * changed and when it has been unset.
 * 
 * @param <T>
 *            A type of potentially held object.
 */
public abstract class ObjectHolder<T> {

	/** Held object. */
	private T object;

	/**
	 * Check if provided shape is held by this {@link ObjectHolder}.
	 * 
	 * @param shape
	 *            Shape to check.
	 * @return True if provided shape is held by this {@link ObjectHolder}.
	 */
	public final boolean is(final T shape) {
		return object == shape;
	}

	/**
	 * Get held shape.
	 * 
	 * @return Held shape.
	 */
	public final T getObject() {
		return object;
	}

	/**
	 * Set selected shape.
	 * 
	 * @param newShape
	 *            Shape to set selected.
	 */
	public final void setObject(final T newShape) {
		// Setting null is treated as unset, so onShapeChanged never receives a null new object.
		if (newShape == null) {
			unset();
		} else {
			// The callback runs before the field changes, so it still sees the previous object as
			// held.
			onShapeChanged(object, newShape);
			object = newShape;
		}
	}

	/**
	 * Unset object.
	 */
	public final void unset() {
		// onUnset is only called when something was held, so unsetting twice fires the callback
		// once.
		if (object != null) {
			onUnset(object);
		}
		object = null;
	}

	/**
	 * A callback method invoked when one object has been changed to another.
	 * 
	 * @param oldObject
	 *            Previously selected shape, can be null.
	 * @param newObject
	 *            Currently selected shape.
	 */
	public abstract void onShapeChanged(T oldObject, T newObject);

	/**
	 * A callback method that is invoked when object has been unset.
	 * 
	 * @param object
	 *            Recently unset object.
	 */
	public abstract void onUnset(T object);
}
