package com.sap.mobile.lib.sdmconnectivity;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.UnsupportedEncodingException;

/**
 * Base of the connection handler threads: takes the queued requests from the request manager one at a
 * time and lets {@link #makeHttpRequest()} send the current one. The URL helpers are shared with the
 * request generation's handler.
 */
@Deprecated
public abstract class AbstractConnectionHandler extends Thread implements ISDMConnectionHandler {
	/** Answer of makeHttpRequest for a request that was sent. */
	public static final int REQUEST_DONE = 64000;

	protected final ISDMRequestManager mRequestManager;
	protected final ISDMLogger mLogger;
	protected final ISDMPreferences mPreferences;
	protected final ISDMConnectivitiyParameters params;
	protected ISDMRequest mRequest;
	protected volatile boolean mStop = false;
	protected boolean mCleanupRequestsOnError = false;
	/** Status codes that end the send loop of a request. */
	protected final int[] codeArray = { 200, 201, 202, 204 };

	public AbstractConnectionHandler(ISDMRequestManager requestManager, ISDMLogger logger, ISDMPreferences preferences) {
		this.mRequestManager = requestManager;
		this.mLogger = logger;
		this.mPreferences = preferences;
		this.params = requestManager.getConnectivityParameters();
	}

	/** Sends mRequest; 64000 when it was sent, another code when it could not be. */
	public abstract int makeHttpRequest();

	public void setCleanupRequestsOnError(boolean cleanup) {
		mCleanupRequestsOnError = cleanup;
	}

	/** Takes the next request or bundle off the queue and sends it. */
	protected void processRequestsFromQueue() {
		Object next = mRequestManager.getRequest();
		if (next instanceof ISDMRequest) {
			mRequest = (ISDMRequest) next;
			makeHttpRequest();
		} else if (next instanceof ISDMBundleRequest) {
			for (ISDMRequest request : ((ISDMBundleRequest) next).getRequests()) {
				if (mStop) {
					return;
				}
				mRequest = request;
				if (makeHttpRequest() != REQUEST_DONE && mCleanupRequestsOnError) {
					return;
				}
			}
		}
	}

	protected String getHost(String url) {
		return hostOf(url);
	}

	protected String processUrl(String url) {
		return encodeUrl(url);
	}

	protected String addBackendLanguageToUrl(String url) {
		return withLanguage(url, params == null ? null : params.getLanguage());
	}

	protected String getIMEI() {
		return deviceId(mPreferences instanceof Preferences ? ((Preferences) mPreferences).getContext() : null);
	}

	/** Base64 of "user:password" of the connectivity parameters. */
	protected String getBasicAuthHeader() {
		try {
			byte[] bytes = (params.getUserName() + ":" + params.getUserPassword()).getBytes("UTF-8");
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "host[:port]" of an absolute URL, e.g. "h:8080" of "https://h:8080/a/b". */
	public static String hostOf(String url) {
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = url.indexOf('/', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	/** Escapes the characters that may not stand in a request line: spaces, quotes, braces, '|'. */
	public static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		for (char c : url.toCharArray()) {
			switch (c) {
			case ' ': sb.append("%20"); break;
			case '"': sb.append("%22"); break;
			case '<': sb.append("%3C"); break;
			case '>': sb.append("%3E"); break;
			case '{': sb.append("%7B"); break;
			case '}': sb.append("%7D"); break;
			case '|': sb.append("%7C"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Adds sap-language to the query unless the URL already names one or there is no language. */
	public static String withLanguage(String url, String language) {
		if (language == null || language.length() == 0 || url.contains("sap-language=")) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "sap-language=" + language;
	}

	/** The Android id of the device, "unknown" without a context. */
	public static String deviceId(Context context) {
		String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "unknown" : id;
	}
}
