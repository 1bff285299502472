/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Supplies Basic credentials: a UsernamePasswordToken, null for none, or any other object to cancel.
 */
package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

public interface UsernamePasswordProvider {
    Object onCredentialsNeededUpfront(ISendEvent event);

    Object onCredentialsNeededForChallenge(IReceiveEvent event);
}
