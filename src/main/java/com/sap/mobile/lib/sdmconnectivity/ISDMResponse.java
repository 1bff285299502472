package com.sap.mobile.lib.sdmconnectivity;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * The answer handed to an <tt>ISDMNetListener</tt>.
 */
@Deprecated
public interface ISDMResponse extends HttpResponse {
	Map<String, String> getHeadersMap();

	String getCookie();

	void setCorelationId(String corelationId);

	String getCorelationId();

	boolean isDataAvailable();

	int getCurrentOffset();

	int getDataStream(byte[] buffer, int offset, int length, String encoding);

	int getDataStream(byte[] buffer, int offset);
}
