/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * A user name and password.
 */
package com.sap.smp.client.httpc.authflows;

public class UsernamePasswordToken {
    public final String username;
    public final String password;

    public UsernamePasswordToken(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
