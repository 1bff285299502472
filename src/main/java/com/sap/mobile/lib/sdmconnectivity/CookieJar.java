/*
 * Keeps cookies in static maps shared by every instance, so all jars see the same cookies, and can
 * push a list of cookies into an HttpClient by building a fresh in-memory store for it.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
* This class has been deprecated.
*
*/

@Deprecated
public class CookieJar implements CookieStore, java.io.Serializable {
	protected static Map<String, Cookie> httpCookieList;
	protected static Map<String, Map> cookieArray;
	/**
	 * Creates the shared maps only on first construction; later instances reuse them.
	 */
	public CookieJar(){
		if (cookieArray == null) {
			cookieArray = new HashMap<String, Map>();
		}
		if (httpCookieList == null) {
			httpCookieList = new HashMap<String, Cookie>();
		}
	}

	/**
	 * The object must be a List of Cookie; the client's current cookie store is replaced, not
	 * merged.
	 */
	protected void setCookie(DefaultHttpClient client, Object cookie)
	{
		List<Cookie> cc = new ArrayList<Cookie>();

			cc = (List<Cookie>)cookie;
			BasicCookieStore  memCookieStore = new BasicCookieStore();
			for(Cookie co: cc)
			{
				memCookieStore.addCookie(co);
			}
				client.setCookieStore(memCookieStore);
	}
	
	/**
	 * Cookies are keyed by name alone, so a later cookie with the same name replaces the earlier
	 * one; a cookie with an empty value is not stored.
	 */
	public void addCookie(Cookie cookie) {
		
		if(!"".equals(cookie.getValue())){
			httpCookieList.put(cookie.getName(), cookie);
		}
	}

	@Override
	public boolean clearExpired(Date arg0) {
		return false;
	}

	@Override
	public void clear() {
		httpCookieList.clear();
		
	}

	@Override
	public List<Cookie> getCookies() {
		List<Cookie> l = new ArrayList<Cookie>();
		for (Map.Entry<String, Cookie> e : httpCookieList.entrySet()) {
			l.add(e.getValue());
		}
		return l;
	}

}
