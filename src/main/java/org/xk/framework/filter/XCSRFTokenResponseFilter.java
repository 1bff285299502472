package org.xk.framework.filter;

import android.content.Context;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;

import java.io.IOException;
import java.util.List;

/**
 * Hands the X-CSRF-Token of a response to the request filter. A response saying the token is
 * "Required" (an expired or missing one) makes the request filter forget it, so the next read
 * fetches a new one.
 */
public class XCSRFTokenResponseFilter implements IResponseFilter {
	private static final String REQUIRED = "Required";
	private final XCSRFTokenRequestFilter requestFilter;

	private XCSRFTokenResponseFilter(XCSRFTokenRequestFilter requestFilter) {
		this.requestFilter = requestFilter;
	}

	public static XCSRFTokenResponseFilter getInstance(Context context, XCSRFTokenRequestFilter requestFilter) {
		return new XCSRFTokenResponseFilter(requestFilter);
	}

	@Override
	public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {
		List<String> token = event.getResponseHeaders().get(XCSRFTokenRequestFilter.HEADER);
		if (token != null && !token.isEmpty()) {
			String value = token.get(0);
			requestFilter.setToken(event.getResponseURL(), REQUIRED.equalsIgnoreCase(value) ? null : value);
		}
		return chain.filter();
	}

	@Override
	public Object getDescriptor() {
		return "XCSRF_TOKEN_RESPF";
	}
}
