package org.xk.framework.util;

/**
 * Argument checks of the framework; a failed check throws IllegalArgumentException.
 */
public abstract class Assert {

	public static void notNull(Object object) {
		notNull(object, "[Assertion failed] - this argument is required; it must not be null");
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}
}
