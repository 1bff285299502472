package com.sap.mobile.lib.request;

import com.sap.mobile.lib.sdmconnectivity.SDMRequestStateElement;

import org.apache.http.HttpResponse;

/**
 * <tt>IRequestStateElement</tt> on the SDM generation's state element.
 */
public class RequestStateElement extends SDMRequestStateElement implements IRequestStateElement {
	public RequestStateElement() {
	}

	public RequestStateElement(int errorCode) {
		super(errorCode);
	}

	public RequestStateElement(int errorCode, HttpResponse response) {
		super(errorCode, response);
	}

	public RequestStateElement(int errorCode, HttpResponse response, Exception e) {
		super(errorCode, response, e);
	}

	public RequestStateElement(int errorCode, Exception e) {
		super(errorCode, e);
	}
}
