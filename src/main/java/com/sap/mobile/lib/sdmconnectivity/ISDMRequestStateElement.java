package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

/**
 * State of a failed or finished request. Error codes: -1 none, 1 HTTP error, 3 network error, 4 not
 * authorized, 5 bad request or configuration.
 */
@Deprecated
public interface ISDMRequestStateElement {
	int getErrorCode();

	void setErrorCode(int errorCode);

	int getHttpStatusCode();

	void setHttpStatusCode(int statusCode);

	Exception getException();

	void setException(Exception exception);

	HttpResponse getHttpResponse();

	void setHttpResponse(HttpResponse httpResponse);
}
