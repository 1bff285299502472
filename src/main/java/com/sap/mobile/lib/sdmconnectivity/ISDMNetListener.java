package com.sap.mobile.lib.sdmconnectivity;

/**
 * Told the outcome of a request: onSuccess for a 2xx answer, onError otherwise.
 */
@Deprecated
public interface ISDMNetListener {
	void onSuccess(ISDMRequest request, ISDMResponse response);

	void onError(ISDMRequest request, ISDMResponse response, ISDMRequestStateElement requestStateElement);
}
