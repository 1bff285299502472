package com.sap.mobile.lib.request;

import com.sap.mobile.lib.sdmconnectivity.ISDMResponse;

/**
 * The answer handed to an <tt>INetListener</tt>; the same shape as the SDM generation's ISDMResponse.
 */
public interface IResponse extends ISDMResponse {
}
