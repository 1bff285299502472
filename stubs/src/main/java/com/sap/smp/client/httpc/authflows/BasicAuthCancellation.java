/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Why a conversation was cancelled by the Basic authentication filters.
 */
package com.sap.smp.client.httpc.authflows;

public class BasicAuthCancellation {
    private final boolean challenged;
    private final Object reason;

    public BasicAuthCancellation(boolean challenged, Object reason) {
        this.challenged = challenged;
        this.reason = reason;
    }

    public boolean isChallenged() {
        return challenged;
    }

    public Object getReason() {
        return reason;
    }
}
