package com.sap.mobile.lib.request;

/**
 * Queues requests and hands them to its connection handler threads.
 */
public interface IRequestManager {
	IConnectivityParameters getConnectivityParameters();

	void makeRequest(IRequest request);

	/** Next queued request, or null. */
	IRequest getRequest();

	/**
	 * @param isApplicationLifeCycleEvent passed on by the handler that polls the queue
	 */
	boolean hasRequests(boolean isApplicationLifeCycleEvent);

	/** Listener for requests of an offline queue, or null. */
	INetListener getListener();

	void terminate();
}
