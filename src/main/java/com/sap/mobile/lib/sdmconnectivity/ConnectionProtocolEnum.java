package com.sap.mobile.lib.sdmconnectivity;

/**
 * Scheme of a connection; toString() gives the scheme name.
 */
@Deprecated
public enum ConnectionProtocolEnum {
	HTTP, HTTPS;

	@Override
	public String toString() {
		return name().toLowerCase(java.util.Locale.US);
	}
}
