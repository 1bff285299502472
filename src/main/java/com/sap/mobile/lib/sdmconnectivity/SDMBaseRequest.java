/*
 * Holds one request's URL, method code, body, headers, priority, listener, stream and trace data
 * behind ISDMRequest. getHeaders builds the outgoing headers by merging the caller's map with the
 * stored ETag condition and, when SDMConnectivityParameters.isXcsrfEnabled is set, with the CSRF
 * token and cookies. The token, cookie list, host URL and stream flag are static, so every request
 * shares them.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.smd.e2e.trace.bustrans.impl.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SDMBaseRequest implements ISDMRequest {

	protected String mUrl;
	/**
	 * Defaults to 1, the code getHeaders treats as the token-fetching method.
	 */
	protected int mRequestMethod = 1;
	protected byte[] mData;
	protected Map<String, String> mHeaders;
	protected int mPriority = 2;
	protected ISDMNetListener mListener;
	/**
	 * setETag leaves at most one entry here.
	 */
	protected HashMap<String, String> eTagMap = new HashMap<String, String>();
	/**
	 * Class-wide; SDMHttpChannelListeners looks up its route by this value.
	 */
	protected static String HostURL = "";
	protected static String xsrfToken = "";
	protected static ArrayList<String> setCookie = new ArrayList<String>();
	
	/**
	 * Static, so setStreamEnabled on any instance changes it for every request.
	 */
	protected static boolean isStreamEnabled = false;
	private InputStream iStream;
	private Request iRequest;
	private String passport = "";
	private String transId = "";

	@Override
	public String getRequestUrl() {
		return this.mUrl;
	}

	@Override
	public int getRequestMethod() {
		return this.mRequestMethod;
	}

	@Override
	public byte[] getData() {
		return this.mData;
	}

	@Override
	public int getPriority() {
		return this.mPriority;
	}

	@Override
	public void setPriority(int priority) {
		this.mPriority = priority;
	}

	@Override
	public void setListener(ISDMNetListener listener) {
		this.mListener = listener;
	}

	@Override
	public ISDMNetListener getListener() {
		return this.mListener;
	}

	@Override
	public void setRequestMethod(int method) {
		this.mRequestMethod = method;
	}

	@Override
	public void setData(byte[] data) {
		this.mData = data;
	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		this.mHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() {
		// Created lazily, and the same map is returned each time, so caller changes to it persist.
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}

		// Overwrites any caller header with the same name.
		if (!eTagMap.isEmpty()) {
			for (Map.Entry<String, String> eTag : eTagMap.entrySet()) {
				mHeaders.put(eTag.getKey(), eTag.getValue());
			}
		}

		// Unboxes the Boolean, so a null flag throws NullPointerException.
		if (true == SDMConnectivityParameters.isXcsrfEnabled) {

			// method 1 fetches a new token; other methods send the stored token and cookies
			if (this.mRequestMethod == 1) {
				mHeaders.put("x-csrf-token", "Fetch");
			} else if (false == "".equals(xsrfToken)) {
				mHeaders.put("x-csrf-token", xsrfToken);
				if (false == setCookie.isEmpty()) {
					// Joins the cookies with "; ", so ["a=1","b=2"] gives "a=1; b=2".
					String value = setCookie.get(0);
					for (int i = 1; i < setCookie.size(); i++) {
						
						value = value + "; " + setCookie.get(i);
					}
					mHeaders.put("cookie", value);
				}
			}
		}
		return mHeaders;
	}

	@Override
	public boolean useCookies() {

		return false;
	}

	@Override
	public void setRequestUrl(String url) {
		this.mUrl = url;

	}

	/**
	 * Maps condition 1, 2 and 3 to If-Match, If-None-Match and If-Range.
	 */
	public void setETag(String eTag, int eTagCondition) throws IllegalArgumentException {

		if (eTagMap != null) {
			// Clearing runs before the switch, so an unknown condition still removes the previous
			// ETag before throwing.
			eTagMap.clear();
		}
		switch (eTagCondition) {
		case 1:
			eTagMap.put("If-Match", eTag);
			break;
		case 2:
			eTagMap.put("If-None-Match", eTag);
			break;
		case 3:
			eTagMap.put("If-Range", eTag);
			break;
		default:
			throw new IllegalArgumentException("Unidentified header");
		}
	}

	@Override
	public void setStreamEnabled(boolean isStreamEnabled) {
		// Writes the static flag through the instance.
		this.isStreamEnabled = isStreamEnabled;

	}

	@Override
	public boolean isStreamEnabled() {
		return this.isStreamEnabled;

	}

	@Override
	public void setDataStream(InputStream iStream) {
		this.iStream = iStream;
	}

	@Override
	public InputStream getDataStream() {
		return this.iStream;
	}

	@Override
	public void setE2eRequest(Object request) {
		// Throws ClassCastException unless the object is a trace Request.
		this.iRequest = (Request) request;

	}

	@Override
	public Request getE2eRequest() {
		return this.iRequest;
	}

	@Override
	public String getPassport() {
		return passport;
	}

	@Override
	public void setPassport(String passport) {
		this.passport = passport;
	}

	@Override
	public void setTransId(String transId) {
		this.transId = transId;

	}

	@Override
	public String getTransId() {
		return transId;
	}

}
