package com.sap.mobile.lib.sdmpersistence;

/**
 * Failure of the SDM persistence; the error code, where given, tells which operation failed
 * (255001 no folder, 255004 removing, 255006 saving, 255007 loading ...).
 */
@Deprecated
public class SDMPersistenceException extends Exception {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public SDMPersistenceException(String message) {
		this(0, message, null);
	}

	public SDMPersistenceException(Throwable cause) {
		super(cause);
	}

	public SDMPersistenceException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public SDMPersistenceException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
