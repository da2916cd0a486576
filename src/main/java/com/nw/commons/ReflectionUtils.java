package com.nw.commons;

public class ReflectionUtils {

	/**
	 * Creates an instance with the no-argument constructor.
	 */
	public static <T> T newInstance(Class<T> klass) {
		try {
			return klass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Checked reflection failures, including a missing no-argument constructor or a
			// throwing constructor, become unchecked.
			throw new IllegalStateException(e);
		}
	}
}
