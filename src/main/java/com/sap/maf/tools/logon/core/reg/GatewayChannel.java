/*
 * Registers with a gateway by building a ping URL from the logon context and sending one request,
 * then reporting the outcome through the LogonCoreListener. register stores the context and HTTPS
 * flag before doGWCon runs. doGWCon configures a new RequestManager and BaseRequest and sets
 * credentials from either a downloaded client certificate or the backend user and password. It
 * then attaches a response listener and sends the request. The listener sets isRegistered, stores
 * the app endpoint URL and creates AppSettings only on status 200; non-200 responses and request
 * errors report failure through the listener. deregister only clears the registered flag, and the
 * three settings update and download methods do nothing for this channel.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.net.Uri;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.URLValidationListener;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.HttpChannelListeners;
import com.sap.mobile.lib.request.IConnectivityParameters;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class handles the connectivity to the gateway by forming the HTTP requests and also receiving the HTTP responses.
 */

public class GatewayChannel implements LogonChannel {

	private final static String LOG_TAG = "GatewayChannel";
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	private static final String DEFAULT_PING_PATH = "sap/bc/ping";
	private static final String CLIENT_KEY = "sap-client";
	private static final String COLON = ":";
	/**
	 * Replaced by the context passed to register, so doGWCon and the response listener read the
	 * most recent one.
	 */
	private LogonCoreContext lgCtx;
	private LogonCoreListener lcListener;
	private RequestManager sdmReqMan;
	private IRequest sdmBaseRequest;
	private Context ctx;
	/**
	 * Used for both the connection and the socket timeout of every registration's preferences; it
	 * is static, so all instances share it.
	 */
	private static int PING_TIMEOUT = 10000;
	/**
	 * Copied from the context in register before doGWCon runs; it picks the URL scheme and decides
	 * whether an SSL challenge listener is installed.
	 */
	private boolean isHttpsConnection;
	/**
	 * Null until a registration gets status 200 or setApplicationSettings is called.
	 */
	private AppSettings appSettings;
	/**
	 * Set to true only by a 200 response in the ping listener, and cleared by deregister.
	 */
	private boolean isRegistered;
	private String appId;

	private URLValidationListener urlValidationListener;

	private RegistrationManager regMan;
	/**
	 * Extra connectivity preferences copied into each registration's Preferences; may be null or
	 * empty.
	 */
	private Map<String, Object> regPrefs;

	private ClientLogger smpLogger;

	public GatewayChannel(Context ctx, LogonCoreContext lgCtx, String appId, LogonCoreListener lcListener, RegistrationManager regMan,
			URLValidationListener urlValidationListener, Map<String, Object> regPrefs) {
		this.ctx = ctx;
		this.lgCtx = lgCtx;
		this.lcListener = lcListener;
		this.urlValidationListener = urlValidationListener;
		this.regMan = regMan;
		this.regPrefs = regPrefs;
		this.appId = appId;
		// Used instead of MAFLogger whenever supportability is switched on, which is the pattern
		// repeated at every log call below.
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");

	}

	@Override
	public void register(LogonCoreContext lgCtx) {
		// The context must be stored before doGWCon, which reads host, port, paths, policy and
		// credentials from the field.
		this.lgCtx = lgCtx;
		this.isHttpsConnection = lgCtx.isHttps();
		try {
			doGWCon();
		} catch (LogonCoreException e) {
			// A LogonCoreException from doGWCon, such as a missing client certificate, is reported
			// as a failure with code -2, and no request is sent.
			lcListener.registrationFinished(false, "Registration faliled with exception!", -2, null);
		}
	}

	@Override
	public void deregister(LogonCoreContext lgCtx) {
		this.isRegistered = false;

	}

	/**
	 * Builds a new Preferences, RequestManager and BaseRequest on each call, so repeated
	 * registrations do not share request state. The result is reported through the INetListener
	 * attached below, not through a return value.
	 */
	private void doGWCon() throws LogonCoreException {
		String gwhost = lgCtx.getHost();
		int gwport = lgCtx.getPort();
		Logger connectivityLogger = new Logger();
		IPreferences connectivityPreferences = new Preferences(ctx, connectivityLogger);
		try {
			connectivityPreferences.setIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT", PING_TIMEOUT);
			connectivityPreferences.setIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", PING_TIMEOUT);
			/*
			 * Set the endpoint handler to connect to the gateway.
			 */
			connectivityPreferences.setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME",
					"com.sap.mobile.lib.request.SocketConnectionHandler");

			// Values are copied by runtime type, and entries of any other type or with null values
			// are skipped. A PreferencesException stops the copy at that key and is only logged.
			// Registration then continues with the preferences set so far.
			if (regPrefs != null && regPrefs.size() > 0) {
				Set<String> keys = regPrefs.keySet();
				for (String key : keys) {
					Object o = regPrefs.get(key);

					if (o instanceof String) {
						connectivityPreferences.setStringPreference(key, (String) o);
					} else if (o instanceof Boolean) {
						connectivityPreferences.setBooleanPreference(key, (Boolean) o);
					} else if (o instanceof Integer) {
						connectivityPreferences.setIntPreference(key, (Integer) o);
					} else if (o instanceof Long) {
						connectivityPreferences.setLongPreference(key, (Long) o);
					} else if (o instanceof Float) {
						connectivityPreferences.setFloatPreference(key, (Float) o);
					}
				}
			}
		} catch (PreferencesException pe) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Unable to set preferences", pe);
			} else {
				smpLogger.logError("Unable to set preferences", pe);
			}
		}

		IConnectivityParameters connectivityParameters = new ConnectivityParameters();
		/*
		 * Setting default language en.
		 */
		connectivityParameters.setLanguage("en");
		sdmReqMan = new RequestManager(connectivityLogger, connectivityPreferences, connectivityParameters, 1);

		sdmBaseRequest = new BaseRequest();

		/*
		 * The resource path forms the app endpoint URL; the ping URL replaces it with the ping path.
		 */
		String resourcePath = lgCtx.getResourcePath();
		String pingPath = lgCtx.getPingpath();
		String gatewayClient = lgCtx.getGatewayClient();

		// Create the url to do the ping
		Uri.Builder uriBuilder = new Uri.Builder();

		// For HTTPS, server certificate checks go to MySSlChallangeListener; plain HTTP installs
		// no listener.
		if (isHttpsConnection) {
			if (sdmReqMan != null) {
				MySSlChallangeListener myListener = new MySSlChallangeListener();
				sdmReqMan.setSSLChallengeListener(myListener);
			}
			uriBuilder.scheme(HTTPS);
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "https is used");
			} else {
				smpLogger.logInfo("https is used");
			}
		} else {
			uriBuilder.scheme(HTTP);
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "http is used");
			} else {
				smpLogger.logInfo("http is used");
			}
		}

		// Host and port are joined as an already encoded authority, so the port is always present;
		// for example, host gw.example and port 8000 give gw.example:8000.
		uriBuilder.encodedAuthority(gwhost + COLON + gwport);

		// With no resource path, the app endpoint URL is only the scheme and authority.
		if (resourcePath != null && !resourcePath.isEmpty()) {
			uriBuilder.path(resourcePath);
		}

		// get the App Endpoint as uri.toString after reolving the resourcePath
		final String epURL = uriBuilder.toString();

		// take the path to the ping service from the logon context
		pingPath = lgCtx.getPingpath();

		// A null or empty ping path falls back to DEFAULT_PING_PATH. For example, no ping path and
		// client 100 give a URL with path sap/bc/ping and query sap-client=100.
		if ((pingPath != null) && (pingPath.length() > 0)) {
			uriBuilder.path(pingPath);
		} else {
			uriBuilder.path(DEFAULT_PING_PATH);
		}

		if ((gatewayClient != null) && (gatewayClient.length() > 0)) {
			uriBuilder.appendQueryParameter(CLIENT_KEY, gatewayClient);
		}

		String ping = uriBuilder.toString();

		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "address: " + ping);
		} else {
			smpLogger.logInfo("address: " + ping);
		}

		// check if the ping URL is permitted by URL validation
		if (urlValidationListener != null) {
			// Without a validation listener, every URL is accepted. A rejected URL reports code 22
			// and returns before credentials are set or the request is sent.
			boolean shouldContinueRegistration = false;
			shouldContinueRegistration = urlValidationListener.isValidURL(ping);
			if (!shouldContinueRegistration) {
				lcListener.registrationFinished(false, "Can not register. URL is not permitted!", 22, null);
				return;
			}
		}

		/*
		 * Step 1: Set the credentials for the communication with gateway. Credentials could be either username/password or
		 * certificate.
		 */
		if (lgCtx.getUserCreationPolicy().equals(LogonCore.UserCreationPolicy.certificate)) {
			// After downloadCert, the map returned for this appId must hold both an x509
			// certificate and a pkey private key. Otherwise the exception below ends registration,
			// and register turns it into code -2.
			regMan.downloadCert(ctx, lgCtx);
			boolean isCertInstalled = false;
			Map<String, Object> cert_infoMap = LogonCore.getClientCertInfoMap(appId);
			if (cert_infoMap != null) {
				X509Certificate clientcert = (X509Certificate) cert_infoMap.get("x509");
				PrivateKey privatekey = (PrivateKey) cert_infoMap.get("pkey");
				if ((clientcert != null) && (privatekey != null)) {
					isCertInstalled = true;
					MutualCertificateHandler mutualCertHandler = new MutualCertificateHandler(clientcert, privatekey);
					sdmReqMan.setMutualSSLChallengeListener(mutualCertHandler);
				}
			}
			if (!isCertInstalled) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "No credential!");
				} else {
					smpLogger.logError("No credential!");
				}
				throw new LogonCoreException("No credential!", "Certificate info map is null!");
			}
		} else {

			// Any policy other than certificate uses the backend user and password from the
			// context.
			String userName = lgCtx.getBackendUser();
			String userPass = lgCtx.getBackendPassword();
			connectivityParameters.setUserName(userName);
			connectivityParameters.setUserPassword(userPass);
		}

		// Step 2: Set the request url and the request method to the existing request
		sdmBaseRequest.setRequestUrl(ping);
		sdmBaseRequest.setRequestMethod(1);

		/*
		 * Step 3: This listener would be called on a response from the server.
		 */
		sdmBaseRequest.setListener(new INetListener() {
			@Override
			public void onSuccess(IRequest req, IResponse respFromServer) {

				if (respFromServer != null) {
					String onSuccess = "onSuccces, statuscode:"
							+ Integer.toString(respFromServer.getStatusLine().getStatusCode());
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.i(LOG_TAG, onSuccess);
					} else {
						smpLogger.logInfo(onSuccess);
					}

					final String reason = respFromServer.getStatusLine().getReasonPhrase();
					final int errorCode = respFromServer.getStatusLine().getStatusCode();

					// Only an exact 200 counts as success. Any other status reaching onSuccess,
					// such as 204 or 302, is reported as a failure carrying that status code and
					// reason phrase.
					if (errorCode == 200) {
						// The flag is set before AppSettings is built, so a LogonCoreException
						// there is only logged, and registration is still reported as successful.
						isRegistered = true;
						try {
							// epURL is the endpoint without the ping path or client query,
							// captured when the request was built.
							lgCtx.setAppEndPointUrl(epURL);
							appSettings = new AppSettings(GatewayChannel.this);
							
							appSettings.settingsFormat = AppSettings.SETTINGS_INPUT_FORMAT.XML_FORMAT;
							appSettings.settingsVersion = AppSettings.SETTINGS_VERSION.VERSION_V1;
						} catch (LogonCoreException e) {
							if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
								MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
							} else {
								smpLogger.logError(e.getLocalizedMessage());
							}
						}

						lcListener.registrationFinished(true, reason, errorCode, null);
					} else {
						lcListener.registrationFinished(false, reason, errorCode, null);
					}
					String gotResponse = "got response from server" + respFromServer.getStatusLine().getStatusCode();
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.i(LOG_TAG, gotResponse);
					} else {
						smpLogger.logInfo(gotResponse);
					}

				} else {
					// A null response in onSuccess is only logged; registrationFinished is not
					// called in this case.
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, "IResponse is not found");
					} else {
						smpLogger.logError("IResponse is not found");
					}
				}

			}

			@Override
			public void onError(IRequest req, IResponse respFromServer, IRequestStateElement state) {

				// With a response, its HTTP status and reason phrase are passed on. Without one,
				// the code is -1 and the reason is the exception text or a fixed message.
				if (respFromServer != null) {
					String errorText = "Error with request" + respFromServer.getStatusLine().getStatusCode();
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, errorText);
					} else {
						smpLogger.logError(errorText);
					}

					String reason = null;
					int errorCode;

					reason = respFromServer.getStatusLine().getReasonPhrase();
					errorCode = respFromServer.getStatusLine().getStatusCode();
					lcListener.registrationFinished(false, reason, errorCode, null);
				} else {
					// No response arrived from the server.
					if (state.getException() != null) {
						String errorText = state.getException().toString();
						String errorTextToDisplay = "no SDMResponse! " + errorText;
						if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, errorTextToDisplay);
						} else {
							smpLogger.logError(errorTextToDisplay);
						}
						lcListener.registrationFinished(false, errorText, -1, null);
					} else {
						if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, "SDMResponse is null!");
						} else {
							smpLogger.logError("SDMResponse is null!");
						}
						lcListener.registrationFinished(false, "Response is null!", -1, null);
					}

				}

			}
		});

		/*
		 * Step 4: Send the request by calling the makeRequest
		 */
		sdmReqMan.makeRequest(sdmBaseRequest);
		sdmReqMan.getConnectivityParameters();
	}

	/**
	 * Installed by doGWCon only for HTTPS connections.
	 */
	final class MySSlChallangeListener implements HttpChannelListeners.ISSLChallengeListener {

		// Server certificates are never accepted through this listener.
		@Override
		public boolean isServerTrusted(X509Certificate[] chain) {
			return false;
		}
	
	}
	

	@Override
	public boolean isUserRegistered() {
		return isRegistered;
	}

	@Override
	public LogonCore.Channel getChannelId() {
		return LogonCore.Channel.GATEWAY;
	}

	@Override
	public AppSettings getApplicationSettings() {
		return appSettings;
	}

	@Override
	public void setApplicationSettings(AppSettings appSettings) {
		this.appSettings = appSettings;
	}

	/**
	 * This and the next two settings methods are empty, so this channel never fetches or pushes
	 * application settings.
	 */
	@Override
	@Deprecated
	public void updateAppSettings(LogonCoreContext lgCtx) {
	}

	@Override
	public void downloadAppSettings(LogonCoreContext lgCtx) {
	}

	@Override
	public void updateAppSettings(LogonCoreContext lgCtx, HashMap<String, String> UIConfigData) {
	}
}
