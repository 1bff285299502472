/*
 * Keeps an ordered list of requests in a Vector, whose individual calls are synchronized, and
 * allows duplicates; getRequests returns a snapshot array.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.Vector;

@Deprecated
public class SDMBundleRequest implements ISDMBundleRequest {

	private Vector<ISDMRequest> requests = new Vector<ISDMRequest>();

	@Override
	public void addRequest(ISDMRequest request) {
		requests.add(request);
	}

	@Override
	public void removeRequest(ISDMRequest request) {
		// Removes only the first equal occurrence.
		requests.remove(request);
	}

	@Override
	public ISDMRequest[] getRequests() {
		ISDMRequest[] requestsArray = new ISDMRequest[requests.size()];
		requests.toArray(requestsArray);
		return requestsArray;
	}

	@Override
	public void clearRequests() {
		requests.clear();
	}

}
