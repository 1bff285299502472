/*
 * Callback with three separate no-argument events for the implementer to handle.
 */
package com.prilanor.commonpopup.callback;

public interface IPendingCallBack {
    void onClientReserved();
    void onWaitingParts();
    void onTechnicalSupport();
}
