/*
 * Maps a scheme, host and port key to a SUPRoute and applies that route's stored headers and
 * cookies to outgoing requests.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
* This class has been deprecated.
*
*/

@Deprecated
public class RouteManager {
	static HashMap<String, SUPRoute> routeManager = new HashMap<String, SUPRoute>();
			
	public static SUPRoute getRoute(String value)
	{
		String tempUrl[] = value.split("/",4);
		String temp = tempUrl[0] + "//" + tempUrl[2];
		SUPRoute route = routeManager.get(temp);
		if(route == null)
			route = new SUPRoute();

		// An unknown key gets a new route that is stored, so every lookup leaves an entry behind.
		routeManager.put(temp, route);
		
		return route;
	}
	
	public static void addHeaders(HttpUriRequest request, DefaultHttpClient client)
	{
		// Builds the key the same way as getRoute, adding the port only when the URI names one.
		SDMBaseRequest.HostURL = request.getURI().getScheme() + "://" + request.getURI().getHost();
		if(request.getURI().getPort() != -1){
			SDMBaseRequest.HostURL = SDMBaseRequest.HostURL+":"+request.getURI().getPort();
		}
		SUPRoute route = routeManager.get(SDMBaseRequest.HostURL);
		if(route != null){
			for(Map.Entry<String, Object> e: route.supRoute.entrySet()){
				if(e.getKey() == "Cookie"){
					route.cookieJar.setCookie(client, e.getValue());
				}else{
					request.addHeader(e.getKey(),e.getValue().toString());
				}
						
			}
		}
	}
}
