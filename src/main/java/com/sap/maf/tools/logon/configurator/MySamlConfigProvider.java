/*
 * Supplies the settings needed when a request meets a SAML2 challenge, turning the server's
 * Saml2Config into a SAML2Config whose finish endpoint is an absolute URL built from the stored
 * protocol, host, port, relay path and farm id.
 */
package com.sap.maf.tools.logon.configurator;

import android.util.Log;

import com.sap.smp.client.httpc.authflows.SAML2Config;
import com.sap.smp.client.httpc.authflows.SAML2ConfigProvider;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.mobileplace.Saml2Config;

import java.net.MalformedURLException;
import java.net.URL;

public class MySamlConfigProvider implements SAML2ConfigProvider   {

	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	private final Saml2Config samlConf;
	private int port = 8080;
	private String protocol;
	private String host;
	private String relayPath;
	private String farmId;
	private static final String SLASH = "/";

	public MySamlConfigProvider(Saml2Config samlConf, String protocol, String host, int port,
			String relayPath, String farmId) {
		this.samlConf = samlConf;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.relayPath = relayPath;
		this.farmId = farmId;

	}

	@Override
	public SAML2Config onSAML2Challenge(IReceiveEvent event) {
		final SAML2Config config;
		if (event == null) {
			throw new IllegalArgumentException("Event must not be null");
		}
		if (samlConf == null)
			return null;
		else {
			// Relay path and farm id are prefixed with the same rules the visitor uses, then the
			// finish URI is appended as is; relayPath "r", farmId "f" and a finish URI of /finish
			// give /r/f/finish.
			final StringBuilder sb = new StringBuilder();

			if (relayPath != null && relayPath.length() > 0
					&& !relayPath.equals(SLASH)) {
				if (!relayPath.startsWith(SLASH)) {
					sb.append(SLASH);
				}
				sb.append(relayPath);
			}
			if (farmId != null && farmId.length() > 0
					&& !farmId.equals(SLASH) && !farmId.equals(String.valueOf(0))) {
				if (!farmId.startsWith(SLASH)) {
					sb.append(SLASH);
				}
				sb.append(farmId);
			}
			
			sb.append(samlConf.getFinishEndpointUri());
			
			final URL url;
			String finishEndPoint = null;
			try {
				// The port is left out only for http with 80 and https with 443; any other pair
				// keeps it explicit.
				if ((HTTP.equalsIgnoreCase(protocol) && port == 80)
						|| (HTTPS.equalsIgnoreCase(protocol) && port == 443)) {
					url = new URL(protocol, host, sb.toString());
				} else {
					url = new URL(protocol, host, port, sb.toString());
				}
				finishEndPoint = url.toString();
			} catch (MalformedURLException e) {
				Log.e(MySamlConfigProvider.class.getName(), "Invalid syntax when constructing finish endpoint", e);
			}
			// finishEndPoint can be null
			final String authCookieName = samlConf.getAuthHeaderName();
			final String redirectParam = samlConf.getFinishEndpointRedirectParam();
			final SAML2Config conf = new SAML2Config(authCookieName, finishEndPoint, redirectParam);
			config = conf;
		}
		return config;
	}
}
