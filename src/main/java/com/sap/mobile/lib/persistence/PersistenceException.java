package com.sap.mobile.lib.persistence;

/**
 * Failure of the persistence layer; the error code, where given, tells which operation failed
 * (254004 writing, 254005 reading a document ...).
 */
public class PersistenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		this(0, message, null);
	}

	public PersistenceException(Throwable cause) {
		super(cause);
	}

	public PersistenceException(String message, Throwable cause) {
		this(0, message, cause);
	}

	public PersistenceException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public PersistenceException(int errorCode, String message, Throwable cause) {
		super(message, cause);
	}
}
