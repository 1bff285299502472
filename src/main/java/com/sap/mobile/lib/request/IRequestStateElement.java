package com.sap.mobile.lib.request;

import com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement;

/**
 * State of a failed or finished request; the same shape as the SDM generation's one.
 */
public interface IRequestStateElement extends ISDMRequestStateElement {
}
