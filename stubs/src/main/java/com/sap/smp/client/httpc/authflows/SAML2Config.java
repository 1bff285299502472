/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Where a SAML2 authentication finishes, and the header that marks a SAML2 challenge.
 */
package com.sap.smp.client.httpc.authflows;

public class SAML2Config {
    public final String header;
    public final String finishEndpoint;
    public final String finishEndpointParam;

    public SAML2Config(String header, String finishEndpoint, String finishEndpointParam) {
        this.header = header;
        this.finishEndpoint = finishEndpoint;
        this.finishEndpointParam = finishEndpointParam;
    }
}
