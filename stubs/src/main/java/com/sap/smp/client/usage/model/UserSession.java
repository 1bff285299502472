/*
 * Stand-in for the SAP Mobile Platform client SDK's usage library model (com.sap.smp.client.usage.model),
 * which is not published anywhere this build can fetch.
 * A user session: a timer over the time the user works in the app.
 */
package com.sap.smp.client.usage.model;

import com.sap.smp.client.usage.Timer;

public class UserSession extends Timer {
    private long isCurrent;
    private String userSessionId;

    public UserSession() {
        super("User Session");
    }

    public long getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(long isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }
}
