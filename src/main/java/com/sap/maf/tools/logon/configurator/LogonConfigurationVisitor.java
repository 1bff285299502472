/*
 * Applies one server-provided authentication configuration through the visitor pattern and returns
 * whether it was taken up. For SAML2 it builds its own conversation manager with the SAML2 flow
 * and sends a GET to the application's Connections resource. On the response it copies the WebView
 * cookies for that URL into the cookie list that RouteManager keeps for the server, and the visit
 * records REST as the preferred channel. For a generic certificate.sdkprovider configuration it
 * blocks until the registered certificate provider reports back; OAuth2 and other generic types
 * yield false. Server coordinates are read from the logon context once, in the constructor.
 */
package com.sap.maf.tools.logon.configurator;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.logonui.api.CertificateProvider;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.mobileplace.GenericConfig;
import com.sap.smp.client.mobileplace.IConfigurationVisitor;
import com.sap.smp.client.mobileplace.OAuth2Config;
import com.sap.smp.client.mobileplace.Saml2Config;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class LogonConfigurationVisitor implements
		IConfigurationVisitor<Boolean> {

	private static final String LOG_TAG = "LOGON_CONFIGURATOR_VISITOR";
	private Context ctx;
	private CertificateProvider certProv;
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	private static final String SAML_PATH = "odata/applications/v1/%s/Connections";
	private static final String SLASH = "/";
	private ClientLogger smpLogger;
	private String appId;
	/**
	 * Default used when SUP_SERVER_PORT is missing or not numeric; the constructor overwrites it
	 * only on a successful parse.
	 */
	private int port = 8080;
	private String protocol;
	private String host;
	private String relayPath;
	private String farmId;

	public LogonConfigurationVisitor(Context ctx, LogonContext lgCtx,
			String appid, CertificateProvider certProv2) {
		this.ctx = ctx;
		this.appId = appid;
		this.certProv = certProv2;

		this.smpLogger = Supportability.getInstance().getClientLogger(ctx,
				"com.sap.smp.logonui");
		host = lgCtx.getLogonField("SUP_SERVER_URL")
				.getStrValue();
		relayPath = lgCtx.getLogonField("URL_SUFFIX")
				.getStrValue();
		farmId = lgCtx
				.getLogonField("SUP_SERVER_FARMID")
				.getStrValue();
		String port_str = lgCtx.getLogonField("SUP_SERVER_PORT")
				.getStrValue();
		try {
			port = Integer.valueOf(port_str);
		} catch (NumberFormatException nfe) {
			// Set to default one and log error.
			if (!MAFLogonUISupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Invalid port format!");
			} else {
				smpLogger.logError("Invalid port format!");
			}
		}
		this.protocol = lgCtx.isServerHttps() ? HTTPS : HTTP;
	}

	@Override
	public Boolean visit(OAuth2Config oauth2Config) {
		// OAuth2 is not handled here and always reports false.
		return Boolean.FALSE;
	}

	@Override
	public Boolean visit(Saml2Config saml2Config) {
		final MySamlConfigProvider samlProvider = new MySamlConfigProvider(
				saml2Config, protocol, host, port, relayPath, farmId);

		final CommonAuthFlowsConfigurator configurator = new CommonAuthFlowsConfigurator(
				ctx);

		configurator.supportSaml2AuthUsing(samlProvider);

		final HttpConversationManager manager = new HttpConversationManager(ctx);

		// use the same thread executor to process HTTP conversations in the
		// calling thread
		manager.setExecutor(new Executor() {

			// Running each task directly inside execute hands the conversation's work to the
			// thread that calls start instead of to a pool.
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});

		configurator.configure(manager);
		IHttpConversation httpc = null;
		// Here we access SAML_PATH and then process cookies
		try {
			// Builds the request path. For example, relayPath "mobile", farmId "0" and appId
			// "demo" give /mobile/odata/applications/v1/demo/Connections, since a farm id of "0"
			// or "/" is skipped and a leading slash is added only when missing.
			StringBuilder sb = new StringBuilder();
			if (this.relayPath != null && this.relayPath.length() > 0
					&& !this.relayPath.equals(SLASH)) {
				if (!this.relayPath.startsWith(SLASH)) {
					sb.append(SLASH);
				}
				sb.append(this.relayPath);
			}
			if (this.farmId != null && this.farmId.length() > 0
					&& !this.farmId.equals(SLASH)
					&& !this.farmId.equals(String.valueOf(0))) {
				if (!this.farmId.startsWith(SLASH)) {
					sb.append(SLASH);
				}
				sb.append(this.farmId);
			}

			sb.append(SLASH).append(String.format(SAML_PATH, appId));

			// The port is always explicit here. A MalformedURLException leaves httpc null, which
			// makes this visit return false.
			final URL url = new URL(protocol, host, port, sb.toString());

			httpc = manager.create(url);
			httpc.setResponseListener(new MySamlResponseListener(url
							.toString()));
			httpc.setMethod(HttpMethod.GET);

		} catch (MalformedURLException mue) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Invalid URL encountered", mue);
			} else {
				smpLogger.logError("Invalid URL encountered", mue);
			}
		}

		// TRUE means the conversation was started, not that the response succeeded. The REST
		// channel preference is written right after start, and commit saves it synchronously.
		if (httpc != null) {
			httpc.start();
			final SharedPreferences.Editor prefSettings = ctx
					.getSharedPreferences("MAF_PREFERENCE_FILE",
							Context.MODE_PRIVATE).edit();
			prefSettings.putString(
					LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PREFERRED_CHANNEL
							.toString(), LogonCore.Channel.REST.toString());
			prefSettings.commit();
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	@Override
	public Boolean visit(GenericConfig genericConfig) {
		boolean success = false;
		// Only this auth type, matched ignoring case, is handled; any other generic configuration
		// returns false without logging.
		if ("certificate.sdkprovider".equalsIgnoreCase(genericConfig
				.getAuthType())) {
			if (certProv != null) {

				final LogonManager logonmgr = LogonManager.getInstance();

				// invoke the certificate provider to obtain the client
				// certificate
				LogonManager.MyCertificateProviderListener listener = logonmgr.new MyCertificateProviderListener(
						this.ctx);
				// The listener's monitor is held from the getCertificate call into the wait, and
				// wait releases it while waiting. The loop re-checks isNotified after each
				// wake-up, and an interrupt is only logged before waiting again.
				synchronized (listener) {
					certProv.getCertificate(listener);
					while (!listener.isNotified()) {
						try {
							listener.wait();
						} catch (InterruptedException e) {
							if (!MAFLogonCoreSupportabilitySettings
									.getInstance().isUsingSupportability()) {
								MAFLogger
										.e(LOG_TAG,
												"Interrupted meanwhile waiting for certificate provider callback invocation",
												e);
							} else {
								smpLogger
										.logError(
												"Interrupted meanwhile waiting for certificate provider callback invocation",
												e);
							}
						}
					}
				}
				if (listener.isSuccess()) {
					success = true;
					if (!MAFLogonUISupportabilitySettings.getInstance()
							.isUsingSupportability()) {
						MAFLogger.i(LOG_TAG,
								"Certificate is received successfully.");
					} else {
						smpLogger
								.logInfo("Certificate is received successfully.");
					}
				} else {
					success = false;
					if (!MAFLogonUISupportabilitySettings.getInstance()
							.isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, "No certificate is received!");
					} else {
						smpLogger.logError("No certificate is received!");
					}
				}
			} else {
				if (!MAFLogonUISupportabilitySettings.getInstance()
						.isUsingSupportability()) {
					MAFLogger.e(LOG_TAG,
							"No certificate, because no provider is registered!");
				} else {
					smpLogger
							.logError("No certificate, because no provider is registered!");
				}
				success = false;
			}
		}
		return success;
	}

	/**
	 * Response listener for the Connections request; it carries the request URL and a cookie
	 * domain derived from that URL's host in the constructor.
	 */
	private class MySamlResponseListener implements IResponseListener {
		private final String url;
		private String domain;

		public MySamlResponseListener(String url) {
			this.url = url;
			try {
				URL reqUrl = new URL(url);
				String host = reqUrl.getHost();
				// strip the last label and keep everything from the preceding dot,
				// or the whole host when there is no such dot
				int tldDot = host.lastIndexOf(".");
				// For host a.b.example.com the domain is .example.com, for example.com it stays
				// example.com, and for localhost it stays localhost.
				String hostWithoutTld = tldDot >= 0 ? host.substring(0, tldDot) : "";
				int domainDot = hostWithoutTld.lastIndexOf(".");
				domain = domainDot >= 0 ? host.substring(domainDot) : host;
			} catch (Exception e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance()
						.isUsingSupportability()) {
					MAFLogger
							.e(LOG_TAG,
									"Unexpected error occured when initializing SAML response listener",
									e);
				} else {
					smpLogger
							.logError(
									"Unexpected error occured when initializing SAML response listener",
									e);
				}
			}
		}

		@Override
		public void onResponseReceived(IReceiveEvent receiveEvent)
				throws IOException {
			// The body is read fully as UTF-8 only to be logged at debug level; cookies are taken
			// from the WebView CookieManager, not from this response.
			InputStream inStream = receiveEvent.getStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inStream, "UTF-8"));

			StringBuilder builder = new StringBuilder();
			String str = null;
			str = br.readLine();
			while (str != null) {
				builder.append(str);
				str = br.readLine();
			}
			MAFLogger.d(LOG_TAG, builder.toString());
			smpLogger.logDebug(builder.toString());

			List<Cookie> cookies = new ArrayList<Cookie>();

			CookieManager cmgr = CookieManager.getInstance();
			String c = cmgr.getCookie(url);

			if (c != null && c.length() > 0) {
				// Splits the cookie string, so "a=1; b=2" gives a/1 and b/2 after trimming, and
				// pieces with no '=' or starting with '=' are dropped. Each copy is marked secure,
				// with path / and the derived domain.
				final String[] cookieArray = c.split(";");
				for (String cookie : cookieArray) {
					int eq = cookie.indexOf("=");
					if (eq > 0) {
						String key = cookie.substring(0, eq).trim();
						String value = cookie.substring(eq + 1).trim();
						final org.apache.http.cookie.Cookie ck = new BasicClientCookie(
								key, value);
						((BasicClientCookie) ck).setDomain(domain);
						((BasicClientCookie) ck).setPath(SLASH);
						((BasicClientCookie) ck).setSecure(true);
						cookies.add(ck);
					}
				}
			}
			final List<Cookie> nativeCookies = new ArrayList<Cookie>();
			if (cookies.size() > 0) {
				final URL url4mafcore = new URL(protocol,
						host, port, "");
				// savedCook starts as the fresh list and is switched to a route's existing list
				// when one is stored. The list placed in the map is the same object that addAll
				// fills below, so new cookies are appended to whatever list the route holds rather
				// than replacing it.
				List<Cookie> savedCook = nativeCookies;
				SUPRoute route = RouteManager.getRoute(url4mafcore.toString());
				if (route == null) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put("Cookie", savedCook);
					route = new SUPRoute();
					route.supRoute = mMap;
					RouteManager.addRoute(route, url4mafcore.toString());
				} else {
					Map<String, Object> mMap = route.supRoute;
					if (mMap != null) {
						if (mMap.get("Cookie") != null)
							savedCook = (List<Cookie>) mMap.get("Cookie");
						else 
							mMap.put("Cookie", savedCook);
					} else {
						mMap = new HashMap<String, Object>();
						mMap.put("Cookie", savedCook);
						route.supRoute = mMap;
					}
				}
				savedCook.addAll(cookies);
			}
		}
	}

}
