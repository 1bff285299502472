/*
 * Wraps one of two request stacks, chosen by which constructor ran, for an application connection.
 * It keeps the application ID, domain, security config and application connection ID, and pushes
 * them as route headers keyed by the server URL that setConnectionProfile builds. Requests go
 * through performRequest, which registers this object as listener and blocks on lockObject until
 * onSuccess or onError sets requestDone. Each logging call reads the process-wide
 * CoreServicesSupportabilitySettings flag to choose a logger, but only the logger matching that
 * flag at construction is assigned, so the flag is expected to stay unchanged afterwards. Trace
 * methods drive TraceController, and uploadTrace posts the collected transaction XML to the
 * server.
 */
package com.sap.smp.rest;

import android.content.Context;
import android.util.Log;

import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.sdmconnectivity.ISDMNetListener;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequest;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement;
import com.sap.mobile.lib.sdmconnectivity.ISDMResponse;
import com.sap.mobile.lib.sdmconnectivity.SDMBaseRequest;
import com.sap.mobile.lib.sdmconnectivity.SDMRequestManager;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.coreservices.ComponentVersion;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;

/**
 *  Represents the 'old' connection abstraction.
 *  It is still used for the {@link ILogger} - {@link com.sap.smp.client.supportability.ClientLogger} interfacing.
 *  @deprecated
 */
@Deprecated
public class ClientConnection implements ISDMNetListener, INetListener {
	
	/**
	 * Fields start as EMPTY so getters return "" before configuration; the setters and
	 * constructors can still store null, which the route code checks for.
	 */
	private static final String EMPTY = "";
	public static final String LOGGER_ID = "com.sap.smp.coreservices";

	/**
	 * Used as the last path segment of the trace upload URL and as the transaction name in
	 * startTrace.
	 */
	private String m_applicationID = EMPTY;
	private String m_domain = EMPTY;
	/**
	 * Sent as the X-SUP-SC route header whenever it is non-null.
	 */
	private String m_SecurityConfig = EMPTY;

	/**
	 * Holds the full URL built by setConnectionProfile; it is the route key reused by
	 * setApplicationConnectionID and the base of the trace upload URL.
	 */
	private String serverHost = EMPTY;
	/**
	 * A null value makes setApplicationConnectionID remove the X-SUP-APPCID header instead of
	 * setting it.
	 */
	private String m_AppconnID = EMPTY;
	/**
	 * Guards requestDone: performRequest waits on this monitor and the four callbacks set the flag
	 * and notify under it.
	 */
	private final Object lockObject = new Object();
	private boolean requestDone;
	/**
	 * Assigned only by the RequestManager constructor when supportability is off and the manager
	 * is non-null, or through setDefaultLogger.
	 */
	private ILogger defaultLogger;
	/**
	 * Assigned only by the SDMRequestManager constructor when supportability is off and the
	 * manager is non-null, or through setLogger.
	 */
	private SDMLogger logger;

	/**
	 * Exactly one of these two managers is set by a constructor; every branching method tests
	 * defaultRequestManager != null to pick the RequestManager stack, else the SDM stack.
	 */
	private RequestManager defaultRequestManager;
	private SDMRequestManager reqMan;
	/**
	 * Written by onError, cleared by onSuccess, and read by uploadTrace once the blocking request
	 * returns.
	 */
	private SMPException smpException = null;
	/**
	 * Keeps the failure while smpException is cleared, so its code and message can be copied into
	 * the thrown exception.
	 */
	private SMPException tempException = null;

	/**
	 * Set by uploadTrace before its request; onError records failures only while it is true, and
	 * only onSuccess clears it.
	 */
	private boolean isBTXUpload;
	
	/**
	 * Non-null only when supportability was active at construction.
	 */
	private ClientLogger smpLogger;
	
	/**
	 * Logs the component version, rejects a null manager with IllegalArgumentException, then
	 * stores the settings and forces the socket connectivity handler preference; failures in that
	 * last step are logged, not rethrown.
	 */
	public ClientConnection(Context context, String applicationId, String domain,	String securityConfig, RequestManager requestManager) {
		// Records whether either logger wrote the version, so the finally block can fall back to
		// the platform log.
		boolean versionLogged = false;
		try {
			boolean supportabilityActive = CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability();
			if (!supportabilityActive) {
				if (requestManager != null) {
					defaultLogger = requestManager.getLogger();
					// The version goes to this logger only if it can log and its level is at most
					// 4; otherwise the platform log receives it.
					if (defaultLogger.canLog()
							&& defaultLogger.getLogLevel() <= 4) {
						defaultLogger.i("SMP_REST", ComponentVersion.getAllInfo());
						versionLogged = true;
					}
				}
			} else {
				smpLogger = Supportability.getInstance().getClientLogger(
						context, LOGGER_ID);
				if (ClientLogLevel.INFO.isEnabled(smpLogger.getLogLevel())) {
					smpLogger.logInfo(ComponentVersion.getAllInfo());
					versionLogged = true;
				}
			}
		} finally {
			// fall back to the platform log when no logger wrote the version info
			if (!versionLogged) {
				Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
			}
		}

		// The null check comes after version logging, so the version is written even when
		// construction fails.
		if (requestManager == null) {
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				if (logger != null) {
					logger.e("SMP_REST",
							"Failed to initialize the ClientConnection, requestManager is null.");
				}
			} else {
				smpLogger
						.logError("Failed to initialize the ClientConnection, requestManager is null.");
			}
			throw new IllegalArgumentException(
					"The parameter 'requestManager' must not be null.");
		}
		try {
			m_applicationID = applicationId;
			m_domain = domain;
			m_SecurityConfig = securityConfig;
			defaultRequestManager = requestManager;
			// performRequest sets the same preference again before every request.
			defaultRequestManager.getPreferences().setStringPreference(
					"CONNECTIVITY_HANDLER_CLASS_NAME",
					"com.sap.mobile.lib.request.SocketConnectionHandler");
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				defaultLogger.v("SMP_REST", "ClientConnection initialized.");
			} else {
				smpLogger.logDebug("ClientConnection initialized.");
			}
		} catch (Exception e) {
			// Any exception during setup leaves the connection partly configured, since the
			// constructor still completes normally.
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				defaultLogger.e("SMP_REST",
						"Failed to initialize the ClientConnection", e);
			} else {
				smpLogger
						.logError("Failed to initialize the ClientConnection",
								e);
			}
		}
	}

	/**
	 * Same flow as the other constructor, but for the SDM stack: fills logger and reqMan and sets
	 * the SDM handler preference key.
	 */
	public ClientConnection(Context applicationContext, String applicationId,
			String domain, String securityConfig, SDMRequestManager requestManager) {
		boolean versionLogged = false;
		try {
			boolean supportabilityActive = CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability();
			if (!supportabilityActive) {
				if (requestManager != null) {
					// The cast throws ClassCastException if the manager's logger is not an
					// SDMLogger.
					logger = (SDMLogger) requestManager.getLogger();
					if (logger.canLog() && logger.getLogLevel() <= 4) {
						logger.i("SMP_REST", ComponentVersion.getAllInfo());
						versionLogged = true;
					}
				}
			} else {
				smpLogger = Supportability.getInstance().getClientLogger(
						applicationContext, LOGGER_ID);
				if (ClientLogLevel.INFO.isEnabled(smpLogger.getLogLevel())) {
					smpLogger.logInfo(ComponentVersion.getAllInfo());
					versionLogged = true;
				}
			}
		} finally {
			// fall back to the platform log when no logger wrote the version info
			if (!versionLogged) {
				Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
			}
		}

		if (requestManager == null) {
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				if (logger != null) {
					logger.e("SMP_REST",
							"Failed to initialize the ClientConnection, requestManager is null.");
				}
			} else {
				smpLogger
						.logError("Failed to initialize the ClientConnection, requestManager is null.");
			}
			throw new IllegalArgumentException(
					"The parameter 'requestManager' must not be null.");
		}
		try {
			m_applicationID = applicationId;
			m_domain = domain;
			m_SecurityConfig = securityConfig;
			reqMan = requestManager;
			reqMan
					.getPreferences()
					.setStringPreference(
							"SDM_CONNECTIVITY_HANDLER_CLASS_NAME",
							"com.sap.mobile.lib.sdmconnectivity.SocketConnectionHandler");

			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				logger.v("SMP_REST", "ClientConnection initialized.");
			} else {
				smpLogger.logDebug("ClientConnection initialized.");
			}
		} catch (Exception e) {
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				logger.e("SMP_REST",
						"Failed to initialize the ClientConnection", e);
			} else {
				smpLogger
						.logError("Failed to initialize the ClientConnection",
								e);
			}
		}
	}

	/**
	 * Stores the ID and updates the route for the current serverHost, so setConnectionProfile must
	 * run first for the headers to land on the route that requests use. It also strips the Cookie
	 * header; a route lookup failure is logged as a warning only.
	 */
	public void setApplicationConnectionID(String appReg) {
		m_AppconnID = appReg;
		if (defaultRequestManager != null) {
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				defaultLogger.v("SMP_REST",
						"inside setApplicationConnectionID");
			} else {
				smpLogger.logDebug("inside setApplicationConnectionID");
			}

			try {
				SUPRoute route = RouteManager.getRoute(serverHost);
				// An empty string is still set as the header here, whereas
				// setConnectionProfile(String) skips empty IDs.
				if (m_AppconnID != null)
					route.setheaders("X-SUP-APPCID", m_AppconnID);
				else
					route.removeHeader("X-SUP-APPCID");

				// To clear the cookies
				route.removeHeader("Cookie");
			} catch (Exception e) {
				if (!CoreServicesSupportabilitySettings.getInstance()
						.isUsingSupportability()) {
					defaultLogger.w("SMP_REST",
							"Error getting the route instance", e);
				} else {
					smpLogger.logWarning("Error getting the route instance", e);
				}
			}
		} else {
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				logger.v("SMP_REST", "inside setApplicationConnectionID");
			} else {
				smpLogger.logDebug("inside setApplicationConnectionID");
			}

			try {
				// SDM-stack counterpart of the route update above, using that package's
				// RouteManager and SUPRoute.
				com.sap.mobile.lib.sdmconnectivity.SUPRoute route = com.sap.mobile.lib.sdmconnectivity.RouteManager
						.getRoute(serverHost);
				if (m_AppconnID != null)
					route.setheaders("X-SUP-APPCID", m_AppconnID);
				else
					route.removeHeader("X-SUP-APPCID");

				// To clear the cookies
				route.removeHeader("Cookie");
			} catch (Exception e) {
				if (!CoreServicesSupportabilitySettings.getInstance()
						.isUsingSupportability()) {
					logger.w("SMP_REST", "Error getting the route instance", e);
				} else {
					smpLogger.logWarning("Error getting the route instance", e);
				}
			}
		}
	}

	/**
	 * Attaches each non-null header value to the route for the given URL, then records the URL as
	 * serverHost. An empty application connection ID is not sent.
	 */
	public void setConnectionProfile(String fullServerUrl) {
		if (defaultRequestManager != null) {
			SUPRoute route = RouteManager.getRoute(fullServerUrl);
			if (m_domain != null)
				route.setheaders("X-SUP-Domain", m_domain);
			if (m_AppconnID != null && !"".equals(m_AppconnID))
				route.setheaders("X-SUP-APPCID", m_AppconnID);
			if (m_SecurityConfig != null)
				route.setheaders("X-SUP-SC", m_SecurityConfig);

			this.serverHost = fullServerUrl;
		} else {
			com.sap.mobile.lib.sdmconnectivity.SUPRoute route = com.sap.mobile.lib.sdmconnectivity.RouteManager
					.getRoute(fullServerUrl);
			if (m_domain != null)
				route.setheaders("X-SUP-Domain", m_domain);
			if (m_AppconnID != null && !"".equals(m_AppconnID))
				route.setheaders("X-SUP-APPCID", m_AppconnID);
			if (m_SecurityConfig != null)
				route.setheaders("X-SUP-SC", m_SecurityConfig);

			this.serverHost = fullServerUrl;
		}

	}

	public void setConnectionProfile(boolean useHttp, String serverHost,
			String serverPort, String farmId, String domain) {
		String fullServerUrl = null;
		if (useHttp) {
			fullServerUrl = "http" + "://" + serverHost;
		} else {
			fullServerUrl = "https" + "://" + serverHost;

		}
		if (serverPort != null && !EMPTY.equals(serverPort)
				&& !"0".equals(serverPort)) {
			fullServerUrl += ":" + serverPort;
		}
		if (farmId != null && !EMPTY.equals(farmId)) {
			fullServerUrl += "/" + farmId;
		}
		// A domain of "0" (compared ignoring case) or empty adds no path segment.
		if (domain != null && !EMPTY.equals(domain)
				&& !("0".equalsIgnoreCase(domain))) {
			fullServerUrl += "/" + domain;
		}
		// Unlike the String overload, serverHost is assigned before the route lookup, and an empty
		// application connection ID is still sent because only null is checked.
		this.serverHost = fullServerUrl;
		if (defaultRequestManager != null) {
			SUPRoute route = RouteManager.getRoute(fullServerUrl);
			if (m_domain != null)
				route.setheaders("X-SUP-Domain", m_domain);
			if (m_AppconnID != null)
				route.setheaders("X-SUP-APPCID", m_AppconnID);
			if (m_SecurityConfig != null)
				route.setheaders("X-SUP-SC", m_SecurityConfig);
		} else {
			com.sap.mobile.lib.sdmconnectivity.SUPRoute route = com.sap.mobile.lib.sdmconnectivity.RouteManager
					.getRoute(fullServerUrl);
			if (m_domain != null)
				route.setheaders("X-SUP-Domain", m_domain);
			if (m_AppconnID != null)
				route.setheaders("X-SUP-APPCID", m_AppconnID);
			if (m_SecurityConfig != null)
				route.setheaders("X-SUP-SC", m_SecurityConfig);
		}

	}

	/**
	 * Upload E2E information to the Center
	 * @throws SMPException
	 */
	public void uploadTrace() throws SMPException {
		// Refused with IllegalStateException when the supportability library is active.
		if (CoreServicesSupportabilitySettings.getInstance()
				.isUsingSupportability()) {
			smpLogger.logError(
					"The 'old' trace library is inactive!");
			throw new IllegalStateException(
					"The 'old' trace library is inactive!");
		}
		
		if (defaultRequestManager != null) {
			// Set before the request is made so the callbacks treat this response as a trace
			// upload.
			isBTXUpload = true;
			final BaseRequest btxRequest = new BaseRequest();
			final String btxURL = getServerHost() + "/btx/" + getApplicationID()
					+ "/"; // with upload applicationid
			btxRequest.setRequestUrl(btxURL);

			final String boundaryBTX = "----MyCustomBTXBoundary";
			byte[] multipartBTX;
			try {
				// Any failure while building the body becomes SMPException 70012 before any
				// request is sent.
				multipartBTX = getMultipartBTXBody(boundaryBTX);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SMPException(70012,
						"Error uploading E2E trace");
			}
			btxRequest.setData(multipartBTX);
			btxRequest.setRequestMethod(2);

			final Map<String, String> btxHeaders = new HashMap<String, String>();
			btxHeaders.put("Content-Type", "multipart/form-data; boundary="
					+ boundaryBTX);
			btxRequest.setHeaders(btxHeaders);

			// Blocks until a callback sets requestDone, so smpException already reflects this
			// request when it is checked.
			performRequest(btxRequest);
			// The stored failure is cleared before it is rethrown as a new SMPException with the
			// same code and message, so the next request starts clean.
			if (getSmpException() != null) {
				tempException = getSmpException();
				this.setSmpException(null);
				throw new SMPException(tempException.getErrorCode(),
						tempException.getMessage());
			}
		} else {
			isBTXUpload = true;
			final SDMBaseRequest btxRequest = new SDMBaseRequest();
			final String btxURL = getServerHost() + "/btx/" + getApplicationID()
					+ "/"; // with upload applicationid
			btxRequest.setRequestUrl(btxURL);

			final String boundaryBTX = "----MyCustomBTXBoundary";
			byte[] multipartBTX;
			try {
				multipartBTX = getMultipartBTXBody(boundaryBTX);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SMPException(70012,
						"Error uploading E2E trace");
			}
			btxRequest.setData(multipartBTX);
			btxRequest.setRequestMethod(2);

			final Map<String, String> btxHeaders = new HashMap<String, String>();
			btxHeaders.put("Content-Type", "multipart/form-data; boundary="
					+ boundaryBTX);
			btxRequest.setHeaders(btxHeaders);

			performRequest(btxRequest);
			if (getSmpException() != null) {
				tempException = getSmpException();
				this.setSmpException(null);
				throw new SMPException(tempException.getErrorCode(),
						tempException.getMessage());
			}
		}
	}

	/**
	 * Builds a single-part multipart/form-data body: the opening boundary, a "file" part named
	 * btx.xml with text/plain type, the transaction XML decoded as UTF-8, and the closing boundary
	 * with a trailing "--", with CRLF between lines.
	 */
	private static byte[] getMultipartBTXBody(String boundaryBTX) {			
		final StringBuffer requestBody = new StringBuffer().append("--").append(
				boundaryBTX).append("\r\n").append(
				"Content-Disposition: form-data; name=\"file\"; filename=\"btx.xml\"")
				.append("\r\n").append("Content-Type: text/plain").append(
						"\r\n").append("\r\n").append(
						new String(BusTransXmlWriter.getInstance()
								.getTransactionXML(), Charset.forName("UTF-8")))
				.append("\r\n").append("--").append(boundaryBTX).append("--")
				.append("\r\n");
		// The assembled text is re-encoded as UTF-8 for the request data.
		return String.valueOf(requestBody).getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Sets the trace device ID to the application connection ID and starts a transaction named
	 * after the application ID. Exceptions are printed, not thrown. Refused with
	 * IllegalStateException when supportability is active.
	 */
	public void startTrace() {
		if (CoreServicesSupportabilitySettings.getInstance()
				.isUsingSupportability()) {
			smpLogger.logError(
					"Tracing can be done just with the 'new'Supportability library!");
			throw new IllegalStateException(
					"Tracing can be done just with the 'new'Supportability library!");
		}
		
		try {
			TraceController.getInstance().setDeviceId(m_AppconnID);
			TraceController.getInstance().startTransactionResult(m_applicationID);
			// 1 - Start
			if (defaultLogger != null) {
				// e2eStep is a static field, so this affects every connection using the same
				// logger class; the class is chosen by which stack this instance uses.
				Logger.e2eStep = 1;
			} else {
				SDMLogger.e2eStep = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the current trace transaction and resets e2eStep to 0; any exception from
	 * TraceController is reported as SMPException 70011.
	 */
	public void stopTrace() throws SMPException {
		if (CoreServicesSupportabilitySettings.getInstance()
				.isUsingSupportability()) {
			smpLogger.logError(
					"'startTrace' didn't start any tracing, the old tracing library isn't active!");
			throw new IllegalStateException(
					"'startTrace' didn't start any tracing, the old tracing library isn't active!");
		}
		
		try {
			TraceController.getInstance().stopTransactionResult();
			// 0 - Stop
			if (defaultLogger != null) {
				Logger.e2eStep = 0;
			} else {
				SDMLogger.e2eStep = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SMPException(70011,
					"E2E tracing not started yet.");
		}
	}

	/**
	 * Only the four listed values reach TraceController unchanged; any other value, for example 5,
	 * is replaced by 2697.
	 */
	public void setTraceLevel(int traceLevel) {
		switch (traceLevel) {
		case 3487:
		case 2697:
		case 0:
		case Integer.MIN_VALUE:
			TraceController.getInstance().setTraceFlag(traceLevel);
			break;

		default:
			TraceController.getInstance().setTraceFlag(2697);
			break;
		}
	}

	/**
	 * Runs a request on the SDM manager synchronously: registers this object as listener, resets
	 * the handler preference, starts the request, and waits for a callback.
	 */
	private void performRequest(ISDMRequest request) {
		request.setListener(this);

		// Update the Handler
		try {
			getRequestManager()
					.getPreferences()
					.setStringPreference(
							"SDM_CONNECTIVITY_HANDLER_CLASS_NAME",
							"com.sap.mobile.lib.sdmconnectivity.SocketConnectionHandler");
		} catch (SDMPreferencesException e) {
			e.printStackTrace();
		}

		synchronized (lockObject) {
			// Cleared before makeRequest, so a callback that arrives before the wait begins leaves
			// the flag true and the loop below does not wait at all.
			requestDone = false;
		}
		getRequestManager().makeRequest(request);

		// keep waiting for the request callback
		synchronized (lockObject) {
			try {
				// The loop re-checks the flag, so a wakeup without a finished request goes back to
				// waiting.
				while (!requestDone) {
					lockObject.wait();
				}
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}
	
	/**
	 * RequestManager counterpart of the method above, which also marks requests as core service
	 * requests.
	 */
	private void performRequest(IRequest request) {
		request.setListener(this);

		// Update the Handler
		try {
			// Requests whose method is 1 are not flagged; uploadTrace uses method 2, so its
			// request is flagged.
			if (request.getRequestMethod() != 1) {
				// Pass flag to uniquely identify Core services request.
				request.setCoreServiceRequest(true);
			}
			defaultRequestManager.getPreferences().setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME",
					"com.sap.mobile.lib.request.SocketConnectionHandler");
		} catch (PreferencesException e) {
			e.printStackTrace();
		}

		synchronized (lockObject) {
			requestDone = false;
		}
		defaultRequestManager.makeRequest(request);

		// keep waiting for the request callback
		synchronized (lockObject) {
			try {
				while (!requestDone) {
					lockObject.wait();
				}
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}

	protected SDMLogger getLogger() {
		return logger;
	}
	
	protected ILogger getDefaultLogger(){
		return defaultLogger;
	}

	protected void setLogger(SDMLogger logger) {
		this.logger = logger;
	}
	
	/**
	 * Takes the concrete Logger type, though the field and its getter use ILogger.
	 */
	protected void setDefaultLogger(Logger defaultLogger){
		this.defaultLogger = defaultLogger;
	}

	/**
	 * Gets the application id of this application connection
	 */	
	public String getApplicationID() {
		return m_applicationID;
	}

	protected void setApplicationID(String applicationID) {
		m_applicationID = applicationID;
	}

	/**
	 * Gets the server host associated with this application connection
	 */	
	public String getServerHost() {
		return serverHost;
	}

	protected void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	protected String getAppConnID() {
		return m_AppconnID;
	}

	protected void setAppConnID(String appConnID) {
		m_AppconnID = appConnID;
	}

	/**
	 * Returns null when the RequestManager stack is in use, since only the SDM constructor or
	 * setReqMan sets it.
	 */
	public SDMRequestManager getRequestManager() {
		return reqMan;
	}

	protected void setReqMan(SDMRequestManager reqMan) {
		this.reqMan = reqMan;
	}

	/**
	 * Gets the application domain associated with this application connection
	 */	
	public String getDomain() {
		return m_domain;
	}

	/**
	 * Security Configuration results in the X-SUP-SC headers getting added to
	 * all the communication activity with the server
	 */	
	public String getSecurityConfig() {
		return m_SecurityConfig;
	}

	protected void setSecurityConfig(String securityConfig) {
		m_SecurityConfig = securityConfig;
	}

	protected void setDomain(String domain) {
		m_domain = domain;
	}

	/**
	 * Handles network callback from connection layer. check for exception and
	 * notify completion of request
	 */
	@Override
	public void onSuccess(ISDMRequest request, ISDMResponse response) {
		// A successful trace upload is logged and ends upload mode; other successes only clear the
		// stored exception and wake the waiter.
		if (isBTXUpload) {
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				getLogger().i("SMP", "BTX upload successful");
			} else {
				smpLogger.logInfo("BTX upload successful");
			}
			isBTXUpload = false;
		}
		this.setSmpException(null);
		// WAKEUP waiting thread
		synchronized (lockObject) {
			requestDone = true;
			lockObject.notify();
		}
	}

	/**
	 * Handles network callback from connection layer. check for exception and
	 * notify completion of request
	 */
	@Override
	public void onError(ISDMRequest request, ISDMResponse response,
			ISDMRequestStateElement reqStateElement) {
		// Reads the body with EntityUtils, which consumes the entity. During an upload, a 500
		// response with body "x" is stored as SMPException(500, "<reason phrase>: x"); a missing
		// response or entity gives 70012, and a read failure gives an exception carrying only its
		// message.
		try {
			if (response != null && response.getEntity() != null) {
				String body = EntityUtils.toString(response.getEntity());
				if (isBTXUpload) {
					this.setSmpException(new SMPException(response.getStatusLine()
							.getStatusCode(), response.getStatusLine()
							.getReasonPhrase()
							+ ": " + body));
				}
			} else if (isBTXUpload) {
				this.setSmpException(new SMPException(70012,
						"Error uploading E2E trace"));
			}
		} catch (Exception e) {
			this.setSmpException(new SMPException(e.getMessage()));
		}
		// WAKEUP waiting thread
		synchronized (lockObject) {
			requestDone = true;
			lockObject.notify();
		}
	}

	protected SMPException getSmpException() {
		return smpException;
	}

	protected void setSmpException(SMPException smpException) {
		this.smpException = smpException;
	}

	/**
	 * Handles network callback from connection layer. check for exception and
	 * notify completion of request
	 */
	@Override
	public void onSuccess(IRequest request, IResponse response) {
		// Same as the SDM onSuccess, but logs through defaultLogger.
		if (isBTXUpload) {
			if (!CoreServicesSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				defaultLogger.i("SMP", "BTX upload successful");
			} else {
				smpLogger.logInfo("BTX upload successful");
			}
			isBTXUpload = false;
		}
		this.setSmpException(null);
		// WAKEUP waiting thread
		synchronized (lockObject) {
			requestDone = true;
			lockObject.notify();
		}
	}

	/**
	 * Handles network callback from connection layer. check for exception and
	 * notify completion of request
	 */
	@Override
	public void onError(IRequest request, IResponse response,
			IRequestStateElement reqStateElement) {
		// Same error mapping as the SDM onError, for the RequestManager stack.
		try {
			if (response != null && response.getEntity() != null) {
				String body = EntityUtils.toString(response.getEntity());
				if (isBTXUpload) {
					this.setSmpException(new SMPException(response.getStatusLine()
							.getStatusCode(), response.getStatusLine()
							.getReasonPhrase()
							+ ": " + body));
				}
			} else if (isBTXUpload) {
				this.setSmpException(new SMPException(70012,
						"Error uploading E2E trace"));
			}
		} catch (Exception e) {
			this.setSmpException(new SMPException(e.getMessage()));
		}
		// WAKEUP waiting thread
		synchronized (lockObject) {
			// Waking happens after the failure is recorded, for the same reason as in the SDM
			// onError.
			requestDone = true;
			lockObject.notify();
		}
	}

	public RequestManager getDefaultRequestManager() {
		return defaultRequestManager;
	}

	/**
	 * Changing this also changes which stack every branching method selects, since they all test
	 * it for null.
	 */
	public void setDefaultRequestManager(RequestManager defaultRequestManager) {
		this.defaultRequestManager = defaultRequestManager;
	}
	
	/**
	 * This method is for accessing the ClientLogger interface.
	 * @return The internal {@link ClientLogger}.
	 */
	public ClientLogger getSMPLogger(){
		// Null unless the supportability library was active when this connection was constructed.
		return smpLogger;
	}
}
