package org.xk.framework.filter;

import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the X-CSRF-Token the server handed out for the request's host, or asks for one ("Fetch")
 * on a read while there is none. One instance is shared by all stores.
 */
public class XCSRFTokenRequestFilter implements IRequestFilter {
	static final String HEADER = "X-CSRF-Token";
	static final String FETCH = "Fetch";
	private static XCSRFTokenRequestFilter instance;

	private final Map<String, String> tokens = new HashMap<String, String>();

	public static synchronized XCSRFTokenRequestFilter getInstance(LogonCoreContext context) {
		if (instance == null) {
			instance = new XCSRFTokenRequestFilter();
		}
		return instance;
	}

	@Override
	public Object filter(ISendEvent event, IRequestFilterChain chain) {
		String token = getToken(event.getRequestURL());
		if (token != null) {
			event.getRequestHeaders().put(HEADER, token);
		} else if (event.getMethod() == HttpMethod.GET) {
			event.getRequestHeaders().put(HEADER, FETCH);
		}
		return chain.filter();
	}

	@Override
	public Object getDescriptor() {
		return "XCSRF_TOKEN_REQF";
	}

	synchronized String getToken(URL url) {
		return tokens.get(url.getAuthority());
	}

	/** Stores the token for the URL's host, or forgets it when token is null. */
	synchronized void setToken(URL url, String token) {
		if (token == null) {
			tokens.remove(url.getAuthority());
		} else {
			tokens.put(url.getAuthority(), token);
		}
	}
}
