package com.sap.mobile.lib.request;

import java.util.Map;

/**
 * A request queued on an <tt>IRequestManager</tt>. Methods: 1 GET, 2 POST, 3 PUT, 4 DELETE, 5 PATCH.
 * Priority 3 is the high priority queue.
 */
public interface IRequest {
	void setRequestUrl(String url);

	String getRequestUrl();

	void setRequestMethod(int method);

	int getRequestMethod();

	void setHeaders(Map<String, String> headers);

	Map<String, String> getHeaders();

	void setData(byte[] data);

	byte[] getData();

	void setListener(INetListener listener);

	INetListener getListener();

	int getPriority();

	boolean useCookies();

	void setCoreServiceRequest(boolean coreServiceRequest);

	boolean isCoreServiceRequest();

	String getTransId();

	String getBlobId();
}
