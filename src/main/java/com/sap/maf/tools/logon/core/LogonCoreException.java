package com.sap.maf.tools.logon.core;

/**
 * Error of the logon core; carries an error code (for data vault errors, the vault's code) beside
 * the message.
 */
public class LogonCoreException extends Exception {
	private static final long serialVersionUID = 4861318424467522402L;

	private final String errorCode;

	public LogonCoreException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public LogonCoreException(String errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
