package com.sap.mobile.lib.sdmconnectivity;

/**
 * Checked exception for connectivity failures, carrying a message, a cause, both or neither.
 */
@Deprecated
public final class SDMConnectivityException extends Exception {

	/**
	 * Kept fixed so serialized instances stay readable while the fields of this class stay the
	 * same.
	 */
	private static final long serialVersionUID = 7149406586293143746L;

	/**
	 * Constructs a new instance of {@link SDMConnectivityException} with a detail message and a cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public SDMConnectivityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a new instance of {@link SDMConnectivityException} with a detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public SDMConnectivityException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new instance of {@link SDMConnectivityException} with a cause.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public SDMConnectivityException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructs a new instance of {@link SDMConnectivityException} with no detail message.
	 */
	public SDMConnectivityException() {
		super();
	}

}
