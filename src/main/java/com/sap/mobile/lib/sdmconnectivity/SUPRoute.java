/*
 * Keeps header values for one route in a map, plus a cookie jar whose current cookies are stored
 * in that map under the key "Cookie" each time storeCookie runs.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

@Deprecated
public class SUPRoute implements java.io.Serializable {

	public Map<String,Object> supRoute=new HashMap<String,Object>();
	public CookieJar cookieJar=new CookieJar();
	
	public void setheaders(String headerName , String headerValue){
		// Null and empty values are skipped, so they leave any earlier value for that name
		// unchanged instead of clearing it.
		if (!"".equals(headerValue) && headerValue!=null){
			supRoute.put(headerName,headerValue);
		}
	}

	public void removeHeader(String headerName){
		supRoute.remove(headerName);
	}
	
	
	public void storeCookie(List<Cookie> cookieList){
		for (Cookie c:cookieList){
			cookieJar.addCookie(c);
		}

		supRoute.put("Cookie",cookieJar.getCookies());
		
	}

}
