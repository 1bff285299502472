package com.sap.mobile.lib.configuration;

/**
 * Thrown when a preference can not be read or written, e.g. it is not set or holds another type.
 */
public class PreferencesException extends Exception {
	private static final long serialVersionUID = 1L;

	public PreferencesException(String message) {
		super(message);
	}
}
