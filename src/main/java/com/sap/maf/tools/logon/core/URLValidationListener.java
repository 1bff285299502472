package com.sap.maf.tools.logon.core;

/**
 * Lets the application veto the URLs the logon core is about to call.
 */
public interface URLValidationListener {
	/** @return false to stop the request to this URL */
	boolean isValidURL(String url);
}
