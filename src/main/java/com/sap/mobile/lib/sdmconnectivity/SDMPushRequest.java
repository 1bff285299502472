/*
 * An ISDMRequest that keeps only a priority and a listener. Every other setter discards its input,
 * and every other getter returns null, 0 or false, so code handling these requests must cope with
 * a missing URL, body and headers.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.smd.e2e.trace.bustrans.impl.Request;

import java.io.InputStream;
import java.util.Map;

@Deprecated
public class SDMPushRequest implements ISDMRequest {

	/**
	 * Defaults to 0, unlike SDMBaseRequest's 2.
	 */
	private int priority;
	private ISDMNetListener listener;

	@Override
	public String getRequestUrl() {

		return null;
	}

	@Override
	public int getRequestMethod() {

		// Always 0, which differs from SDMBaseRequest's default of 1, the CSRF-fetch method.
		return 0;
	}

	@Override
	public byte[] getData() {

		return null;
	}

	@Override
	public int getPriority() {

		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;

	}

	@Override
	public void setListener(ISDMNetListener listener) {
		this.listener = listener;

	}

	@Override
	public ISDMNetListener getListener() {

		return listener;
	}

	@Override
	public void setRequestMethod(int method) {

	}

	@Override
	public void setData(byte[] data) {

	}

	@Override
	public void setHeaders(Map<String, String> headers) {

	}

	@Override
	public Map<String, String> getHeaders() {

		// Returns null rather than an empty map, as SDMBaseRequest would.
		return null;
	}

	@Override
	public boolean useCookies() {

		return false;
	}

	@Override
	public void setRequestUrl(String url) {

	}

	@Override
	public void setStreamEnabled(boolean enableStream) {

	}

	@Override
	public boolean isStreamEnabled() {

		// Always false, whatever setStreamEnabled was given.
		return false;
	}

	@Override
	public void setDataStream(InputStream data) {

	}

	@Override
	public InputStream getDataStream() {

		return null;
	}

	@Override
	public void setE2eRequest(Object iRequest) {

	}

	@Override
	public Request getE2eRequest() {

		return null;
	}

	@Override
	public String getPassport() {

		return null;
	}

	@Override
	public void setPassport(String passport) {

	}

	@Override
	public void setTransId(String transId) {

	}

	@Override
	public String getTransId() {

		return null;
	}

}
