/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (E2ETraceManager). No
 * implementation ships: Supportability.getE2ETraceManager reports that none is present.
 */
package com.sap.smp.client.supportability;

import android.content.Context;

public interface E2ETraceManager {
    void init(Context ctx);

    E2ETrace getActiveTrace();
}
