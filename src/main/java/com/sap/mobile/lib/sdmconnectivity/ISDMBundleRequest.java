package com.sap.mobile.lib.sdmconnectivity;

/**
 * Requests queued together, one after the other.
 */
@Deprecated
public interface ISDMBundleRequest {
	void addRequest(ISDMRequest request);

	void removeRequest(ISDMRequest request);

	ISDMRequest[] getRequests();

	void clearRequests();
}
