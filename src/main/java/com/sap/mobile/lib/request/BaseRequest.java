package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Plain <tt>IRequest</tt>: GET with normal priority unless set otherwise. The request-generation twin of
 * {@link com.sap.mobile.lib.sdmconnectivity.SDMBaseRequest}.
 */
public class BaseRequest implements IRequest, Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private int method = 1;
	private Map<String, String> headers;
	private byte[] data;
	private transient INetListener listener;
	private int priority = 2;
	private boolean coreServiceRequest;
	private String transId;
	private String blobId;

	public void setRequestUrl(String url) {
		this.url = url;
	}

	public String getRequestUrl() {
		return url;
	}

	public void setRequestMethod(int method) {
		this.method = method;
	}

	public int getRequestMethod() {
		return method;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setListener(INetListener listener) {
		this.listener = listener;
	}

	public INetListener getListener() {
		return listener;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public boolean useCookies() {
		return false;
	}

	public void setCoreServiceRequest(boolean coreServiceRequest) {
		this.coreServiceRequest = coreServiceRequest;
	}

	public boolean isCoreServiceRequest() {
		return coreServiceRequest;
	}

	public String getTransId() {
		return transId;
	}

	public String getBlobId() {
		return blobId;
	}
}
