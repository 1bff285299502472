package com.sap.mobile.lib.request;

import com.sap.mobile.lib.sdmconnectivity.SDMHttpChannelListeners;

import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;

/**
 * Callback types of the request generation. The credential and certificate callbacks are the SDM
 * generation's; the authentication challenge works on request-generation requests and routes.
 */
public class HttpChannelListeners extends SDMHttpChannelListeners {

	public interface IAuthenticationChallengeListner {
		ICredential OnAuthenticationFailed(Authenticationschema authSchema, HttpResponse response);
	}

	public static final class Authenticationschema {
		public String schemaName;
		public String realm;

		/**
		 * Puts the credentials on the route of the request's server: an Authorization header, or a
		 * cookie. If both are given, only Authorization is applied.
		 */
		public void processChallenge(ICredential credData, IRequest req) {
			final SUPRoute route = RouteManager.getRoute(req.getRequestUrl());
			final Map<String, Object> header = credData.getAuthHeader();
			if (header.containsKey("Authorization")) {
				route.setheaders("Authorization", (String) header.get("Authorization"));
			} else if (header.containsKey("Cookie")) {
				route.storeCookie(Collections.singletonList((Cookie) header.get("Cookie")));
			}
		}
	}
}
