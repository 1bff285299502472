package com.sap.maf.tools.logon.core.util;

/**
 * Tells whether the ClientHub (MCIM) client library is part of the application.
 */
public final class ClientHubAccessHelper {
	private static final String CLIENT_HUB = "com.sap.mobile.lib.clientHubSLL.ClientHub";
	private static final ClientHubAccessHelper INSTANCE = new ClientHubAccessHelper();

	private final boolean library;

	private ClientHubAccessHelper() {
		boolean found;
		try {
			Class.forName(CLIENT_HUB);
			found = true;
		} catch (ClassNotFoundException e) {
			found = false;
		}
		library = found;
	}

	public static ClientHubAccessHelper getInstance() {
		return INSTANCE;
	}

	public boolean isLibrary() {
		return library;
	}
}
