package com.sap.mobile.lib.sdmconfiguration;

import com.sap.mobile.lib.configuration.PreferencesException;

/**
 * Thrown when an SDM preference can not be read or written.
 */
@Deprecated
public class SDMPreferencesException extends PreferencesException {
	private static final long serialVersionUID = 1L;

	public SDMPreferencesException(String message) {
		super(message);
	}
}
