package com.sap.mobile.lib.request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The routes of the request generation, keyed by scheme://host[:port]; the request-generation twin of
 * {@link com.sap.mobile.lib.sdmconnectivity.RouteManager}.
 */
public class RouteManager {
	static HashMap<String, SUPRoute> routeManager = new HashMap<String, SUPRoute>();

	private static String key(String url) {
		String[] parts = url.split("/", 4);
		return parts[0] + "//" + parts[2];
	}

	/** The route of the URL's server, created when there is none yet. */
	public static synchronized SUPRoute getRoute(String url) {
		String key = key(url);
		SUPRoute route = routeManager.get(key);
		if (route == null) {
			route = new SUPRoute();
			routeManager.put(key, route);
		}
		return route;
	}

	public static synchronized void addRoute(SUPRoute route, String url) {
		routeManager.put(key(url), route);
	}

	public static synchronized HashMap<String, SUPRoute> getAllRoutes() {
		return routeManager;
	}

	/** Puts the route's headers on the request and its cookies in the client's cookie store. */
	@SuppressWarnings("unchecked")
	static synchronized void addHeaders(HttpUriRequest request, DefaultHttpClient client) {
		SUPRoute route = routeManager.get(key(request.getURI().toString()));
		if (route == null) {
			return;
		}
		for (Map.Entry<String, Object> e : route.supRoute.entrySet()) {
			if ("Cookie".equals(e.getKey())) {
				BasicCookieStore store = new BasicCookieStore();
				for (Cookie cookie : (List<Cookie>) e.getValue()) {
					store.addCookie(cookie);
				}
				client.setCookieStore(store);
			} else {
				request.addHeader(e.getKey(), e.getValue().toString());
			}
		}
	}
}
