package com.sap.mobile.lib.sdmconnectivity;

/**
 * A connection handler thread of a request manager.
 */
@Deprecated
public interface ISDMConnectionHandler {
	/** When set, the rest of a bundle is dropped once one of its requests failed. */
	void setCleanupRequestsOnError(boolean cleanup);

	void terminate();
}
