package com.sap.mobile.lib.sdmconnectivity;

import java.io.InputStream;
import java.util.Map;

/**
 * A request queued on an <tt>ISDMRequestManager</tt>. Methods: 1 GET, 2 POST, 3 PUT, 4 DELETE. Priority 3 is
 * the high priority queue.
 */
@Deprecated
public interface ISDMRequest {
	String getRequestUrl();

	void setRequestUrl(String url);

	int getRequestMethod();

	void setRequestMethod(int method);

	byte[] getData();

	void setData(byte[] data);

	Map<String, String> getHeaders();

	void setHeaders(Map<String, String> headers);

	int getPriority();

	void setPriority(int priority);

	ISDMNetListener getListener();

	void setListener(ISDMNetListener listener);

	boolean useCookies();

	void setStreamEnabled(boolean enableStream);

	boolean isStreamEnabled();

	void setDataStream(InputStream data);

	InputStream getDataStream();

	/** The end-to-end trace request (com.sap.smd.e2e.trace.bustrans.impl.Request) of this request. */
	void setE2eRequest(Object request);

	Object getE2eRequest();

	String getPassport();

	void setPassport(String passport);

	String getTransId();

	void setTransId(String transId);
}
