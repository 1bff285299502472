package com.sap.mobile.lib.sdmconnectivity;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;

/**
 * Callback types and credential holders used when a server asks for authentication or for a
 * certificate.
 */
@Deprecated
public class SDMHttpChannelListeners {

	@Deprecated
	public interface IAuthenticationChallengeListner {
		ICredential OnAuthenticationFailed(Authenticationschema authSchema, HttpResponse response);

	}

	@Deprecated
	public static interface ICredential {
		/**
		 * Returns the authentication header entries.
		 * 
		 * @return map of header name to value
		 */

		Map<String, Object> getAuthHeader();
	}

	@Deprecated
	public static final class BasicCredetials implements ICredential {

		/**
		 * These fields are static and hold the name and password of the most recently constructed
		 * BasicCredetials; each instance sends its own copy.
		 */
		public static String uName = "";
		public static String passwd = "";

		private final String userName;
		private final String password;

		public BasicCredetials(String uName, String passwd) {
			this.uName = uName;
			this.passwd = passwd;
			this.userName = uName;
			this.password = passwd;

		}

		@Override
		public Map<String, Object> getAuthHeader() {

			final Map<String, Object> header = new HashMap<String, Object>();

			try {
				// Encodes user:password as UTF-8, then as Base64 without line breaks. For example,
				// user "a" and password "b" give "Basic YTpi".
				final StringBuffer strBuff = new StringBuffer().append(this.userName).append(":").append(this.password);
				final byte[] bData = strBuff.toString().getBytes("UTF-8");

				final String userAuthPart = "Basic " + Base64.encodeToString(bData, 0, bData.length, Base64.NO_WRAP);
				header.put("Authorization", userAuthPart);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return header;
		}

	}

	@Deprecated
	public static final class CookieCredetials implements ICredential {
		/**
		 * Static, so the most recently constructed CookieCredetials supplies the cookie for all
		 * instances.
		 */
		protected static Cookie cookieValue;

		public CookieCredetials(Cookie jsonResponse) {
			this.cookieValue = jsonResponse;

		}

		@Override
		public Map<String, Object> getAuthHeader() {

			final Map<String, Object> header = new HashMap<String, Object>();

			try {

				// The value is the Cookie object itself, not a string, and processChallenge casts
				// it back to Cookie.
				header.put("Cookie", cookieValue);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return header;
		}

	}

	@Deprecated
	public static final class Authenticationschema {
		public String schemaName;
		public String realm;

		/**
		 * Applies the credentials to the route for SDMBaseRequest.HostURL. Authorization goes into
		 * the route headers and a Cookie goes into its cookie jar. If both keys are present, only
		 * Authorization is applied.
		 */
		public void processChallenge(ICredential credData, ISDMRequest req) {

			final SUPRoute routeObj = RouteManager.getRoute(SDMBaseRequest.HostURL);
			final Map<String, Object> im = new HashMap<String, Object>();
			if (credData.getAuthHeader().containsKey("Authorization")) {
				
				routeObj.setheaders("Authorization", (String) credData.getAuthHeader().get("Authorization"));
			} else if (credData.getAuthHeader().containsKey("Cookie")) {
				final Cookie cookieVal = (Cookie) credData.getAuthHeader().get("Cookie");
				
			
				routeObj.cookieJar.addCookie(cookieVal);


			}


		}

		/**
		 * @return the realm
		 */
		public String getRealm() {
			return this.realm;
		}

		public String getSchemeName() {
			return this.schemaName;
		}

	}

	/**
	 * Callback that decides whether the server's SSL certificate chain is trusted.
	 */
	@Deprecated
	public interface ISSLChallengeListener {
		/**
		 * Called with the server's SSL certificates to let the caller determine whether they are trusted.
		 * 
		 * @param certificates
		 *            - the server certificate chain.
		 * @return true if the server is trusted
		 */

		abstract boolean isServerTrusted(X509Certificate[] certificates);

	}

	/**
	 * Supplies the client certificate when the server asks for mutual SSL authentication.
	 */
	@Deprecated
	public interface IMutualSSLChallengeListener {

		/**
		 * Called to obtain the client's SSL certificate when the server asks for mutual SSL authentication.
		 * 
		 * @return the client certificate information.
		 */
		public HttpsTrustManager.HttpsClientCertInfo getClientCertificate();

	}
}
