/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): random ids.
 */
package com.sap.smd.e2e.trace.passport;

import java.util.Locale;
import java.util.UUID;

public final class GuidGenerator {
    private GuidGenerator() {
    }

    public static IGuid generateBusinessTransactionId() {
        final String hex = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        return new IGuid() {
            public String getHex() {
                return hex;
            }
        };
    }
}
