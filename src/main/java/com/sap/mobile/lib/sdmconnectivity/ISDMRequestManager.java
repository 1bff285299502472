package com.sap.mobile.lib.sdmconnectivity;

/**
 * Queues requests and hands them to its connection handler threads.
 */
@Deprecated
public interface ISDMRequestManager {
	ISDMConnectivitiyParameters getConnectivityParameters();

	void makeRequest(ISDMRequest request);

	void makeRequest(ISDMBundleRequest request);

	/** Next queued ISDMRequest or ISDMBundleRequest, or null. */
	Object getRequest();

	boolean hasRequests();

	void terminate();

	void setMainHandlerClassName(String mainHandlerClassName);
}
