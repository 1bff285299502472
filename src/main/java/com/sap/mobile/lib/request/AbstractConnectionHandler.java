package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * Base of the request generation's connection handler threads: takes the queued requests from the
 * request manager one at a time and lets {@link #makeHttpRequest()} send the current one. The URL helpers
 * are the SDM generation's.
 */
abstract class AbstractConnectionHandler extends Thread {
	/** Whether the persistence library, which offline mode needs, is on the class path. */
	enum LIBRARY {
		LOAD, PRESENT, MISSING
	}

	static LIBRARY LibraryEnum = LIBRARY.LOAD;

	protected final IRequestManager mRequestManager;
	protected final ILogger mLogger;
	protected final IPreferences mPreferences;
	protected final ClientLogger clientLogger;
	protected IRequest mRequest;
	protected volatile boolean mStop = false;
	protected Boolean isModifyingRequestQueue = Boolean.FALSE;
	/** Status codes that end the send loop of a request. */
	protected final int[] codeArray = { 200, 201, 202, 204 };

	AbstractConnectionHandler(IRequestManager requestManager, ILogger logger, IPreferences preferences) {
		this.mRequestManager = requestManager;
		this.mLogger = logger;
		this.mPreferences = preferences;
		this.clientLogger = Supportability.getInstance().getClientLogger(preferences.getContext(), "com.sap.smp.request");
	}

	/** Sends mRequest; 64000 when it was sent, another code when it could not be. */
	public abstract int makeHttpRequest();

	public abstract void terminate();

	protected void processRequestsFromQueue() {
		IRequest next = mRequestManager.getRequest();
		if (next != null) {
			mRequest = next;
			makeHttpRequest();
		}
	}

	protected String getHost(String url) {
		return com.sap.mobile.lib.sdmconnectivity.AbstractConnectionHandler.hostOf(url);
	}

	protected String processUrl(String url) {
		return com.sap.mobile.lib.sdmconnectivity.AbstractConnectionHandler.encodeUrl(url);
	}

	protected String addBackendLanguageToUrl(String url) {
		IConnectivityParameters params = mRequestManager.getConnectivityParameters();
		return com.sap.mobile.lib.sdmconnectivity.AbstractConnectionHandler.withLanguage(url,
				params == null ? null : params.getLanguage());
	}

	protected String getIMEI() {
		return com.sap.mobile.lib.sdmconnectivity.AbstractConnectionHandler.deviceId(mPreferences.getContext());
	}
}
