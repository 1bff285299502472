/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Told which Basic credentials a conversation sent.
 */
package com.sap.smp.client.httpc.authflows.observers;

import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;

import java.net.URL;

public interface IBasicAuthCredentialsObserver {
    void observeCredentials(String managerName, String conversationName, URL url, UsernamePasswordToken credentials);
}
