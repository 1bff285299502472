/*
 * A single callback that carries an anchor's ID, group ID, device ID and error type.
 */
package com.bribetix.callback;

public interface ErrorListener {
    void onError(long anchorID, long anchorGroupID, String anchorDeviceID, int errorType);
}
