package com.sap.maf.tools.logon.logonui.api;

/**
 * Error reported by a {@link CertificateProvider}, with the provider's error code.
 */
public class CertificateProviderException extends Exception {
	private static final long serialVersionUID = -3417298412253540171L;

	private final int errorCode;

	public CertificateProviderException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
