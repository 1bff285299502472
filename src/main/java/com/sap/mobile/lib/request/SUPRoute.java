package com.sap.mobile.lib.request;

/**
 * Headers and cookies kept for one server (scheme://host[:port]); the same thing as the SDM generation's
 * route. Serializable, so routes can be stored for offline use.
 */
public class SUPRoute extends com.sap.mobile.lib.sdmconnectivity.SUPRoute {
	private static final long serialVersionUID = 1L;
}
