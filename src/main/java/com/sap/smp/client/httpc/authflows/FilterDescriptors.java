/*
 * Identifiers that the authentication filters return from getDescriptor.
 */
package com.sap.smp.client.httpc.authflows;

public enum FilterDescriptors {
	BASIC_AUTH_REQF, BASIC_AUTH_RESPF, SAML2_RESPF, OAUTH2_REQF, OAUTH2_RESPF
}
