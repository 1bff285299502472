package com.sap.maf.tools.logon.core;

import com.sybase.persistence.DataVault.DVPasswordPolicy;

/**
 * Receives the results of the asynchronous logon core operations.
 */
public interface LogonCoreListener {

	/**
	 * Registration with the server finished.
	 * 
	 * @param success whether the device is registered now
	 * @param message the server's or the client's reason
	 * @param errorCode HTTP status or internal code
	 * @param policy the secure store password policy to apply, or null
	 */
	void registrationFinished(boolean success, String message, int errorCode, DVPasswordPolicy policy);

	/** De-registration from the server finished. */
	void deregistrationFinished(boolean success);

	/** The new backend password was checked against the backend. */
	void backendPasswordChanged(boolean success);

	/** The application settings were updated from the server. */
	default void applicationSettingsUpdated() {
	}

	/** A trace was uploaded to the server. */
	default void traceUploaded() {
	}
}
