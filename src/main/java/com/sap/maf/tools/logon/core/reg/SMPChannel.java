package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.net.Uri;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.URLValidationListener;
import com.sap.maf.tools.logon.core.store.SecureStoreManager;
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
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.persistence.DataVault;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.util.EntityUtils;

/**
 * Realization for the SAP apps.
 */
public class SMPChannel implements LogonChannel {

    /** The app settings. */
    private AppSettings smpAppSettings;

    /** The ctx. */
    private Context ctx;

    /** The lg core. */
    private LogonCore lgCore = LogonCore.getInstance();

    private static final String LOG_TAG = "SMPChannel"; //$NON-NLS-1$

    /**
     * URL validation listener.
     */
    URLValidationListener urlValidationListener;

    /** registration content. */
    private static final String REGISTRATION_CONTENT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + //$NON-NLS-1$
            "<entry xmlns=\"http://www.w3.org/2005/Atom\"\n" + //$NON-NLS-1$
            "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n" + //$NON-NLS-1$
            "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n" + //$NON-NLS-1$
            "<title type=\"text\"/>\n" + //$NON-NLS-1$
            "<updated></updated>\n" + //$NON-NLS-1$
            "<author><name/></author>\n" + //$NON-NLS-1$
            "<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n" + //$NON-NLS-1$
            "<content type=\"application/xml\">\n" + //$NON-NLS-1$
            "<m:properties><d:DeviceType>Android</d:DeviceType>\n" + //$NON-NLS-1$
            "</m:properties>\n" + //$NON-NLS-1$
            "</content>\n" + //$NON-NLS-1$
            "</entry>"; //$NON-NLS-1$

    /** http related strings. */
    private static final String HTTP = "http"; //$NON-NLS-1$
    
    /** COLON. */
    private static final String COLON = ":"; //$NON-NLS-1$
    
    /** HTTPS. */
    private static final String HTTPS = "https"; //$NON-NLS-1$

    /** SMP Server specific strings. */
    private static final String SMPSERVER_URL_CONNECTION_SUFFIX = "Connections"; //$NON-NLS-1$
    
    /** SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX. */
    private static final String SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX = "?$expand=true"; // when $expand=true //$NON-NLS-1$
    
    /** SMPSERVER_URL_CONNECTION_SUFFIX_WITH_ID. */
    private static final String SMPSERVER_URL_CONNECTION_SUFFIX_WITH_ID = "Connections('REPLACE_ME')"; //$NON-NLS-1$

    /** connections version. */
    private static final String SMPSERVER_URL_SUFFIX_V2 = "odata/applications/v2/"; //$NON-NLS-1$
    
    /** SMPSERVER_URL_SUFFIX_V1. */
    private static final String SMPSERVER_URL_SUFFIX_V1 = "odata/applications/v1/"; //$NON-NLS-1$

    /** registration response. */
    public class RegistrationListener implements INetListener {
        @Override
        public void onSuccess(IRequest request, IResponse response) {
            if (response != null) {

                writeLog("onSuccces, statuscode:" + response.getStatusLine().getStatusCode()); //$NON-NLS-1$
                String message = response.getStatusLine().getReasonPhrase();
                final int statuscode = response.getStatusLine().getStatusCode();

                // Only 201 Created counts as a registration. Any other status, including 200, is
                // reported as a failure with the server's reason phrase.
                if (statuscode == 201) {

                    try {

                        String responseData = EntityUtils.toString(response.getEntity());
                        // GET THE CONTENT TYPE HEADERS TO TRY AND DISCRIMINATE BETWEEN THE V1ENDPOINT RETURNING
                        // XML OR JSON.
                        Map<String, String> headers = response.getHeadersMap();
                        // Keys are compared case-insensitively because the header map may hold
                        // "content-type" in any case.
                        Iterator<String> headerKeys = headers.keySet().iterator();
                        String headerType = null;
                        while (headerKeys.hasNext()) {
                            String key = headerKeys.next();
                            if (key.equalsIgnoreCase("Content-Type")) {
                                headerType = headers.get(key);
                            }
                        }

                        AppSettings.SETTINGS_INPUT_FORMAT inputSettings = null;
                        // HEADER TYPE SHOULD INDICATE JSON IF THE RETURN VALUE WAS JSON OR ATOM IF XML
                        if (headerType != null && headerType.indexOf("xml") == -1) {
                            inputSettings = AppSettings.SETTINGS_INPUT_FORMAT.JSON_FORMAT;
                        } else {
                            inputSettings = AppSettings.SETTINGS_INPUT_FORMAT.XML_FORMAT;
                        }

                        // Copied to a final local so the anonymous listener below can capture it.
                        final AppSettings.SETTINGS_INPUT_FORMAT inputFormat = inputSettings;

                        // The version is read before smpAppSettings is replaced on the next line.
                        // Reading it afterwards would return the settingsVersion of the new, still
                        // unset object instead of the version this request actually used.
                        AppSettings.SETTINGS_VERSION versionToUse = getSettingVersionToUse();

                        smpAppSettings = new AppSettings(SMPChannel.this);
                        smpAppSettings.settingsVersion = versionToUse;

                        // The listener is attached before configure(), so a result that
                        // configure() reports right away still reaches it.
                        smpAppSettings.setListener(new IAppSettingsDownloadListener() {

                            @Override
                            public void appSettingsDownloadFinished() {
                                try {
                                    lgcCtx.setConnId(smpAppSettings.getApplicationConnectionId());
                                    lgcCtx.setConfPropMap(smpAppSettings.generateSimpleSettings());
                                    lgcCtx.setSettingsFormat(inputFormat);
                                    lgcCtx.setAppEndPointUrl(smpAppSettings.getApplicationEndPointURL().toString());

                                    // The password policy is built only on the success path. A
                                    // LogonCoreException from any of the settings calls above
                                    // becomes a failed registration with a null policy.
                                    DataVault.DVPasswordPolicy passwdPolicy = getPasswordPolicy();

                                    lcListener.registrationFinished(true, message, statuscode, passwdPolicy);

                                } catch (LogonCoreException e) {
                                    writeLog(e.getMessage());
                                    lcListener.registrationFinished(false, message, statuscode, null);
                                }
                            }

                            @Override
                            public void appSettingsDownloadFailed() {
                                // When the settings cannot be processed, the connection just
                                // created on the server is deleted. logFinish is false here, so
                                // only registrationFinished(false) is reported, not a separate
                                // deregistration result.
                                cleanUpCookies();
                                try {
                                    doSMPUnregistration(false);
                                } catch (LogonCoreException e) {
                                    logException(e); // Should not happen
                                }
                                lcListener.registrationFinished(false, message, statuscode, null);
                            }
                        });
                        smpAppSettings.configure(responseData, inputFormat);

                    } catch (Exception e) {
                        logException(e);
                        lcListener.registrationFinished(false, message, statuscode, null);
                    }

                } else {
                    lcListener.registrationFinished(false, message, statuscode, null);
                }

                writeLog("got response from server" + response.getStatusLine().getStatusCode()); //$NON-NLS-1$
            } else {
                // Hopefully never get here
                writeLog("IResponse is not found"); //$NON-NLS-1$
            }

        }

        @Override
        public void onError(IRequest request, IResponse response, IRequestStateElement requestElement) {
            if (response != null) {
                writeLog("Error with request" + response.getStatusLine().getStatusCode()); //$NON-NLS-1$

                String message = response.getStatusLine().getReasonPhrase();
                int statuscode = response.getStatusLine().getStatusCode();

                // A 404, or the 70003 code that also reports a failed start in register(), is read
                // as a missing settings endpoint. The first such failure while on V2 retries with
                // V1. After that, the decision passes to regMan.fallbacktoIMO(), and the listener
                // hears about the failure only when that method returns false.
                if (statuscode == 404 || statuscode == 70003) {

                    // Retry once with the v1 endpoint, then fall back to IMO
                    if (getSettingVersionToUse() == AppSettings.SETTINGS_VERSION.VERSION_V2 && !fallbackSettingsVersion) {
                        // The flag must be set before re-registering, because
                        // getSettingVersionToUse() reads it to choose the V1 path while
                        // smpAppSettings is still null. Nothing in this class clears it again, so
                        // later registrations on this instance also go to V1.
                        fallbackSettingsVersion = true;
                        try {
                            doSMPRegistration();
                        } catch (LogonCoreException e) {
                            // Should not happen
                            writeLog(e.getLocalizedMessage());
                        }
                    } else {
                        if (!regMan.fallbacktoIMO()) {
                            lcListener.registrationFinished(false, message, statuscode, null);
                        }
                    }

                } else {
                    lcListener.registrationFinished(false, message, statuscode, null);
                }
            } else {
                // Hopefully never get here
                if (requestElement.getException() != null) {
                    writeLog(requestElement.getException().toString());
                    // errCode is -1 since there is no response here and no HTTP status code
                    lcListener.registrationFinished(false, requestElement.getException().toString(), -1, null);
                } else {
                    writeLog("SDMResponse is null!");
                    // errCode is -1 since there is no response here and no HTTP status code
                    lcListener.registrationFinished(false, "Response is null!", -1, null);
                }
            }

        }
    }

    /**
     * SDM connection parameter (user, password, language, farm id,...).
     */
    IConnectivityParameters sdmConPar;

    /**
     * SDM base request (Registration or de-registration).
     */
    private IRequest sdmBaseRequest;

    /**
     * SDM request manager.
     */
    static RequestManager sdmReqMan;

    /** PING_TIMEOUT. */
    private static int PING_TIMEOUT = 20000;

    /**
     * LogonCore listener
     */
    private LogonCoreListener lcListener;

    /** lgcCtx. */
    LogonCoreContext lgcCtx;

    /** appId. */
    private String appId;
    
    /** regMan. */
    private RegistrationManager regMan;
    
    /** regPrefs. */
    private Map<String,Object> regPrefs;
    
    /** smpLogger. */
    final ClientLogger smpLogger;
    
    private MutualCertificateHandler mch;
    
    /** secureStoreManager. */
    SecureStoreManager secureStoreManager;

    /** Constructor.
     * With the LogonCoreContext as parameter
     *
     * @param ctx the ctx
     * @param appId the app id
     * @param lcListener the lc listener
     * @param regMan the reg man
     * @param urlValidationListener the url validation listener
     * @param regPrefs the reg prefs
     */
    public SMPChannel(Context ctx, String appId, LogonCoreListener lcListener, RegistrationManager regMan,
                      URLValidationListener urlValidationListener, Map<String,Object> regPrefs) {

        this.ctx = ctx;
        this.appId = appId;
        this.lcListener = lcListener;
        this.urlValidationListener = urlValidationListener;
        this.regMan = regMan;
        this.regPrefs = regPrefs;
        lgcCtx = lgCore.getLogonContext();
        // All messages from this channel are logged under the "com.sap.smp.logoncore" client
        // logger.
        smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore"); //$NON-NLS-1$
    }
    
    /**
     * Register.
     */
    @Override
    public void register(LogonCoreContext context) {
        // The context must be stored before prepareRequestManager(), which reads isHttps() from
        // it.
        this.lgcCtx = context;

        prepareRequestManager();

        try {
            doSMPRegistration();
        } catch (LogonCoreException e) {
            logException(e);
            // 70003 is not an HTTP status. Here it marks a registration that could not be started,
            // for example missing certificate credentials or no host.
            lcListener.registrationFinished(false, e.getMessage(), 70003, null);
        }

    }

    /**
     * Log exception.
     * If the Supportability is used, the smpLogger is used, otherwise the MAF Logger.
     *
     * @param e the e
     */
    private void logException(Exception e) {
        // With supportability enabled, errors go to the client logger; otherwise they go to
        // MAFLogger.
        MAFLogonCoreSupportabilitySettings supportSettings = MAFLogonCoreSupportabilitySettings.getInstance();
        if (!supportSettings.isUsingSupportability()) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } else {
            smpLogger.logError(e.getLocalizedMessage());
        }
    }

    /**
     * Send the registration.
     *
     * @throws LogonCoreException the logon core exception
     */
    private void doSMPRegistration() throws LogonCoreException {
        // Generate the URL first
        String regURL = generateSMPConnectionURL(false);

        // This must run after prepareRequestManager(). The password branch writes into sdmConPar,
        // which is created there, and the certificate branch installs its handler on the current
        // sdmReqMan.
        prepareAuthentication();

        // Cleanup cookies
        cleanUpCookies();
        if (urlValidationListener != null && !urlValidationListener.isValidURL(regURL)) {
            // 22 is the status reported when the URL validation listener rejects the URL. No
            // request is built or sent.
            lcListener.registrationFinished(false, "Can not register. URL is not permitted!", 22, null);
            return;
        }

        // Prepare the request object that have to be sent to the SDM via the connector
        sdmBaseRequest = new BaseRequest();
        sdmBaseRequest.setRequestUrl(regURL);
        // POST
        sdmBaseRequest.setRequestMethod(2);

        // Fill in the parameters
        String requestContent = REGISTRATION_CONTENT;
        // Encoded as UTF-8 to match the charset declared in the Content-Type header below.
        byte[] bytes = requestContent.getBytes(Charset.forName("UTF-8")); //$NON-NLS-1$
        sdmBaseRequest.setData(bytes);

        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Content-Type", "application/atom+xml;charset=utf-8"); //$NON-NLS-1$
        if (lgcCtx.getSecurtityConfig() != null) {
            // The security configuration header is sent only when the context holds one.
            headersMap.put("X-SUP-SC", lgcCtx.getSecurtityConfig());
        }
        sdmBaseRequest.setHeaders(headersMap);

        // Set the listener
        RegistrationListener regListener = new RegistrationListener();
        sdmBaseRequest.setListener(regListener);

        // add it to request queue for sending...
        sdmReqMan.makeRequest(sdmBaseRequest);

        sdmReqMan.getConnectivityParameters();

    }

    /**
     * Send the de-registration via REST API.
     *
     * @param logFinish whether the listener is notified about the result
     * @throws LogonCoreException the logon core exception
     */
    private void doSMPUnregistration(final boolean logFinish) throws LogonCoreException {
        // Generate the URL first
        String regURL = "";
        try {
            // If the URL cannot be built, for example because the host is missing,
            // deregistrationFinished(false) is reported even when logFinish is false.
            regURL = generateSMPConnectionURL(true);
        } catch (Exception e) {            
            lcListener.deregistrationFinished(false);
            writeLog("Failed to generate URL for deregistration.");
            return;
        }

        prepareAuthentication();
        if (urlValidationListener != null && !urlValidationListener.isValidURL(regURL)) {
            writeLog("Can not deregister. URL is not permitted!");
            if (logFinish) {
                lcListener.deregistrationFinished(false);
            }
            return;
        }

        // Prepare the request object that have to be sent to the SDM via the connector
        sdmBaseRequest = new BaseRequest();
        sdmBaseRequest.setRequestUrl(regURL);
        // DELETE
        sdmBaseRequest.setRequestMethod(4);

        // Fill in the parameters
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Content-Type", "application/atom+xml;charset=utf-8"); //$NON-NLS-1$
        headersMap.put("Accept", "application/xml,application/atom+xml"); // //$NON-NLS-1$
        if (lgcCtx.getSecurtityConfig() != null) {
            headersMap.put("X-SUP-SC", lgcCtx.getSecurtityConfig());
        }

        INetListener dregListener = new INetListener() {
            @Override
            public void onSuccess(IRequest request, IResponse response) {
                if (response != null) {
                    writeLog("onSuccces, statuscode:" + response.getStatusLine().getStatusCode()); //$NON-NLS-1$
                    // With logFinish false, as in the cleanup after a failed settings download,
                    // the outcome is only logged. Only status 200 counts as a successful
                    // deregistration.
                    if (logFinish) {
                        if (response.getStatusLine().getStatusCode() == 200) {
                            lcListener.deregistrationFinished(true);
                        } else {
                            lcListener.deregistrationFinished(false);
                        }
                    }
                    writeLog("got response from server" + response.getStatusLine().getStatusCode()); //$NON-NLS-1$
                } else {
                    // Hopefully never get here
                    writeLog("IResponse is not found"); //$NON-NLS-1$
                }

            }

            @Override
            public void onError(IRequest request, IResponse response, IRequestStateElement requestElement) {
                if (response != null) {
                    writeLog("Error with request" + response.getStatusLine().getStatusCode()); //$NON-NLS-1$
                } else {
                    // Hopefully never get here
                    if (requestElement.getException() != null) {
                        writeLog(requestElement.getException().toString());
                    } else {
                        writeLog("SDMResponse is null!");
                    }
                }
                // Every error, with or without a response, is a failed deregistration when the
                // caller asked to be notified.
                if (logFinish) {
                    lcListener.deregistrationFinished(false);
                }
            }
        };

        // Set the listener
        sdmBaseRequest.setListener(dregListener);

        sdmBaseRequest.setHeaders(headersMap);

        // add it to request queue for sending...
        sdmReqMan.makeRequest(sdmBaseRequest);

        sdmReqMan.getConnectivityParameters();
    }

    /**
     * Fill in the URI.
     * Generate the URI based on gateway URL, port, resource path, farm id.
     *
     * @return the builder
     * @throws LogonCoreException the logon core exception
     */
    private Uri.Builder getUriBuilderWithBaseUrl() throws LogonCoreException {
        Uri.Builder theUriBuilder = new Uri.Builder();

        // Scheme
        if (lgcCtx.isHttps()) {
            theUriBuilder.scheme(HTTPS);
        } else {
            theUriBuilder.scheme(HTTP);
        }

        // Host goes with port in the Authority and they are, actually, split by colon
        String host = lgcCtx.getHost();
        if (host == null) {
            throw new LogonCoreException("SMPBaseUrl", "Failed to assemble base URL, host can't be obtained."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        int port = lgcCtx.getPort();
        // A port of 0 means no port in the authority. For example, host "srv" with port 8080 gives
        // "srv:8080", and with port 0 just "srv".
        String authority = port != 0 ? host + COLON + port : host;
        theUriBuilder.encodedAuthority(authority);

        // Add the resource path
        String resourcePath = lgcCtx.getResourcePath();
        if (resourcePath != null && resourcePath.length() > 0) {
            // Leading slashes are stripped so the path segment is not doubled. For example,
            // "//mobile" is appended as "mobile".
            theUriBuilder.appendEncodedPath(resourcePath.replaceAll("^/+", ""));
        }
        // Assemble the Farm Id if any
        String farmId = lgcCtx.getFarmId();
        // A farm id of "0" is treated the same as no farm id.
        if (farmId != null && farmId.length() > 0 && !farmId.equals("0")) {
            theUriBuilder.appendEncodedPath(farmId.replaceAll("^/+", ""));
        }
        return theUriBuilder;
    }

    /**
     * Add the URI containing the "odata/applications/v1/" part.
     * Pattern: gateway URL (host+port)/"odata/applications/v1/" or  gateway URL (host+port)/"odata/applications/v2/"
     *
     * @return the builder
     * @throws LogonCoreException the logon core exception
     */
    private Uri.Builder getUriBuilderWithSMPAppUrl() throws LogonCoreException {
        Uri.Builder theUriBuilder = getUriBuilderWithBaseUrl();

        AppSettings.SETTINGS_VERSION versionUsed = getSettingVersionToUse();

        if (versionUsed == AppSettings.SETTINGS_VERSION.VERSION_V2) {
            // Add the App connections subfolder
            theUriBuilder.appendEncodedPath(SMPSERVER_URL_SUFFIX_V2);

        } else {
            // Add the App subfolder
            theUriBuilder.appendEncodedPath(SMPSERVER_URL_SUFFIX_V1);
        }

        // Add the App ID
        theUriBuilder.appendEncodedPath(lgcCtx.getAppId());
        return theUriBuilder;

    }

    /**
     * Get the APP base URL.
     * The format will be scheme://host:port/resourcepath/farm id/appId.
     *
     * @return the smp base url
     * @throws LogonCoreException the logon core exception
     */

    String generateSMPBaseURL() throws LogonCoreException {
        Uri.Builder theUriBuilder = getUriBuilderWithBaseUrl();

        theUriBuilder.appendEncodedPath(lgcCtx.getAppId());
        return theUriBuilder.toString();
    }

    /**
     * Address to retrieve application specific information or to self register the application into the backend connector.
     * <p>
     * This URL is bound to the applications ID so make sure that only the applications that are allowed to
     * be registered are using this path.
     * </p>
     *
     * @return the application url
     * @throws LogonCoreException the logon core exception
     */
    String generateSMPAppURL() throws LogonCoreException {
        Uri.Builder theUriBuilder = getUriBuilderWithSMPAppUrl();
        String retUrl = theUriBuilder.build().toString();
        writeLog("Application URL: " + retUrl); //$NON-NLS-1$
        return retUrl;
    }

    /**
     * Address to self register the application.
     * Pattern: gateway URL (host+port)/RESOURCE PATH(if any)/FARM ID (if set)/
     * "odata/applications/v1/"/application id/"Connections"
     *
     * @param noCheck whether the existing connection is addressed by its connection id
     * @return the sMP Connection URL
     * @throws LogonCoreException the logon core exception
     */
    String generateSMPConnectionURL(boolean noCheck) throws LogonCoreException {
        Uri.Builder theUriBuilder = getUriBuilderWithSMPAppUrl();

        // With noCheck, the URL addresses the existing connection, e.g.
        // .../myApp/Connections('abc') for connection id "abc". Without settings or a connection
        // id, the URL ends at the app id.
        if (noCheck) {

            // Add the Connections subfolder to the URL and, possibly, the Connection ID
            String connectionId = null;
            AppSettings appSettings = getApplicationSettings();
            if (appSettings != null) {
                connectionId = appSettings.getApplicationConnectionId();
            }

            if (connectionId != null) {
                theUriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_SUFFIX_WITH_ID.replaceAll(
                        "REPLACE_ME", connectionId)); //$NON-NLS-1$
            }
        } else {
            // Add the Connections subfolder to the URL
            theUriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_SUFFIX);
            //
            // If the version is 2.0, then append the $expand directive to get all values.
            //
            if (getSettingVersionToUse() == AppSettings.SETTINGS_VERSION.VERSION_V2) {
                theUriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX);
            }
        }

        String retUrl = theUriBuilder.build().toString();
        writeLog("Registration URL: " + retUrl);

        return retUrl;
    }

    /**
     * Prepare SDM parameters.
     *
     * @throws LogonCoreException the logon core exception
     */
    void prepareAuthentication() throws LogonCoreException {
        // The certificate policy requires both the "x509" and "pkey" entries after the download.
        // If either is missing, a LogonCoreException is thrown and no request is sent.
        if (lgcCtx.getUserCreationPolicy().equals(LogonCore.UserCreationPolicy.certificate)) {
            regMan.downloadCert(ctx, lgcCtx);
            Map<String, Object> infoMap = LogonCore.getClientCertInfoMap(appId);
            boolean infoOk = false;
            if (infoMap != null) {
                X509Certificate x509 = (X509Certificate) infoMap.get("x509");
                PrivateKey pkey = (PrivateKey) infoMap.get("pkey");

                if (x509 != null && pkey != null) {
                    infoOk = true;

                    // The request manager answers mutual SSL challenges with this certificate and
                    // key pair.
                    MutualCertificateHandler mch = new MutualCertificateHandler(x509, pkey);
                    sdmReqMan.setMutualSSLChallengeListener(mch);
                }
            }

            if (!infoOk) {
                writeLog("No credential!");
                throw new LogonCoreException("No credential!", "Certificate info map is null!");
            }
        } else {
            // Any other policy sends the backend user and password as basic connection parameters.
            String loginName = lgcCtx.getBackendUser();
            String password = lgcCtx.getBackendPassword();

            sdmConPar.setUserName(loginName);
            sdmConPar.setUserPassword(password);
        }

    }

    /**
     * Prepare the request manager
     * Create plain logger and prefs objects,
     * then create the connectivity parameters and the request manager.
     */
    void prepareRequestManager() {
        Logger logger = new Logger();
        IPreferences prefs = new Preferences(ctx, logger);

        try {
            // Both the connection and socket timeouts take PING_TIMEOUT.
            prefs.setIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT", PING_TIMEOUT);
            prefs.setIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", PING_TIMEOUT);
            prefs.setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler"); //$NON-NLS-1$

            // Apply the regPrefs for the preferences, as passed from the upper layers
            if (regPrefs != null && regPrefs.size() > 0) {
                for (String prefKey : regPrefs.keySet()) {
                    Object prefValue = regPrefs.get(prefKey);
                    if (prefValue instanceof String) {
                        prefs.setStringPreference(prefKey, (String) prefValue);
                        continue;
                    }
                    if (prefValue instanceof Boolean) {
                        prefs.setBooleanPreference(prefKey, (Boolean) prefValue);
                        continue;
                    }
                    if (prefValue instanceof Integer) {
                        prefs.setIntPreference(prefKey, (Integer) prefValue);
                        continue;
                    }
                    if (prefValue instanceof Long) {
                        prefs.setLongPreference(prefKey, (Long) prefValue);
                        continue;
                    }
                    if (prefValue instanceof Float) {
                        prefs.setFloatPreference(prefKey, (Float) prefValue);
                        continue;
                    }
                }
            }

        } catch (PreferencesException e) {
            // A failing preference stops the remaining ones, but the request manager is still
            // built with whatever was set.
            logException(e);
        }

        // Each call replaces the connectivity parameters, so credentials must be set again through
        // prepareAuthentication() afterwards.
        sdmConPar = new ConnectivityParameters();

        sdmConPar.setLanguage("en"); //$NON-NLS-1$

        // sdmReqMan is static, so every call replaces the manager shared by all SMPChannel
        // instances.
        sdmReqMan = new RequestManager(logger, prefs, sdmConPar, 1);

        if (lgcCtx.isHttps()) {
            if (sdmReqMan != null) {
                MySSLChallengeListener sslChall = new MySSLChallengeListener();
                sdmReqMan.setSSLChallengeListener(sslChall);
            }

            writeLog("https is used");

        } else {
            writeLog("http is used");
        }
    }

    /**
     * Deregister.
     *
     * @param lgcCtx the logon core context
     */
    @Override
    public void deregister(LogonCoreContext lgcCtx) {

        // The parameter shadows the field. It is stored first because prepareRequestManager()
        // reads isHttps() from it.
        this.lgcCtx = lgcCtx;
        try {
            prepareRequestManager();

            doSMPUnregistration(true);
        } catch (LogonCoreException e) {
            logException(e);
            lcListener.deregistrationFinished(false);
        }
    }

    /**
     * Update app settings.
     */
    @Override
    public void downloadAppSettings(LogonCoreContext context) {
        this.lgcCtx = context;
        try {
            // smpAppSettings must already be set, by a registration or setApplicationSettings();
            // otherwise this throws NullPointerException. Unlike a registration, this refresh sets
            // neither the settings format nor the password policy, and failures are only logged.
            smpAppSettings.setListener(new IAppSettingsDownloadListener() {
                public void appSettingsDownloadFinished() {

                    try {
                        lgcCtx.setConnId(smpAppSettings.getApplicationConnectionId());
                        lgcCtx.setConfPropMap(smpAppSettings.generateSimpleSettings());
                        lgcCtx.setAppEndPointUrl(smpAppSettings.getApplicationEndPointURL().toString());

                    } catch (Exception e) {
                        writeLog("Could not download latest settings");
                    }

                }

                public void appSettingsDownloadFailed() {
                    writeLog("Could not download latest settings");
                }
            });
            smpAppSettings.downloadAppSettings();
        } catch (LogonCoreException e1) {
            writeLog("Could not download app settings " + e1.getMessage());
        }
    }

    /**
     * Returns the channel type.
     *
     * @return the channel id
     */
    @Override
    public LogonCore.Channel getChannelId() {
        return LogonCore.Channel.REST;
    }

    /** fallbackSettingsVersion. */
    private boolean fallbackSettingsVersion = false;

    /**
     * Downloads the app settings.
     *
     * @param context the context
     */
    @Override
    @Deprecated
    public void updateAppSettings(LogonCoreContext context) {
        downloadAppSettings(context);
    }

    /**
     * not used.
     *
     * @param context the context
     * @param connectionInfo the connection info
     */
    @Override
    @Deprecated
    public void updateAppSettings(LogonCoreContext context, HashMap<String, String> connectionInfo) {

    }

    /**
     * unused - for IO only.
     *
     * @return true if registered
     */
    @Override
    public boolean isUserRegistered() {
        // Always false on this channel.
        return false;
    }

    /**
     * Returns the actual version 2 or 1 of the app settings.
     *
     * @return the settings version to use
     */
    private AppSettings.SETTINGS_VERSION getSettingVersionToUse() {
        AppSettings.SETTINGS_VERSION versionToUse = null;
        // The fallback flag decides the version only until a settings object exists. After that,
        // the version stored in the settings wins, so the flag no longer matters.
        if (smpAppSettings == null) {
            versionToUse = fallbackSettingsVersion ? AppSettings.SETTINGS_VERSION.VERSION_V1
                    : AppSettings.SETTINGS_VERSION.VERSION_V2;
        } else {
            versionToUse = smpAppSettings.settingsVersion;
        }
        return versionToUse;
    }

    /**
     * Clean up session cookies.
     */
    void cleanUpCookies() {
        CookieHandler handler = CookieHandler.getDefault();
        if (handler != null) {
            // The cast assumes the default handler is a CookieManager. Any other handler type
            // throws ClassCastException here.
            CookieStore cStore = ((CookieManager) handler).getCookieStore();
            if (cStore != null) {
                try {
                    List<URI> uris = cStore.getURIs();
                    if (uris != null) {
                        for (URI uri : uris) {
                            List<HttpCookie> rmCookies = cStore.get(uri);
                            if (rmCookies != null) {
                                for (HttpCookie cookie : rmCookies) {
                                    // Cleanup the application connection id cookie
                                    if (cookie.getName().equalsIgnoreCase("X-SMP-APPCID")
                                            || cookie.getName().equalsIgnoreCase("X-SUP-APPCID")) {
                                        // This cookie is fine to be deleted
                                        cStore.remove(uri, cookie);
                                    }
                                }
                            }

                        }
                    }
                } catch (UnsupportedOperationException e) {
                    // A store that does not support listing or removal leaves the cookies in
                    // place; this is only logged.
                    writeLog("Could not delete session cookies: " + e.getLocalizedMessage());
                }

            }
        }

        // Cookies are also held in the route headers kept by RouteManager, so the same two cookies
        // are removed there as well.
        HashMap<String, SUPRoute> routes = RouteManager.getAllRoutes();
        if (routes != null) {

            for (String key : routes.keySet()) {
                SUPRoute route = routes.get(key);

                if (route != null) {
                    Map<String, Object> supRoute = route.supRoute;
                    if (supRoute != null) {
                        for (String hdrEntryKey : supRoute.keySet()) {

                            // This is the only map entry containing the Cookies
                            if (hdrEntryKey.equalsIgnoreCase("Cookie")) {
                                // ...value is stored as a list...
                                List<Cookie> cookies = (List<Cookie>) supRoute.get(hdrEntryKey);
                                // Matches are collected first and removed afterwards, because
                                // removing from the list while the for-each loop walks it would
                                // throw ConcurrentModificationException.
                                List<Cookie> toRemove = new ArrayList<Cookie>();
                                if (cookies != null) {
                                    for (Cookie sw : cookies) {
                                        if (sw.getName().equalsIgnoreCase("X-SMP-APPCID")
                                                || sw.getName().equalsIgnoreCase("X-SUP-APPCID")) {
                                            // This cookies are fine to be deleted
                                            toRemove.add(sw);
                                        }
                                    }

                                    // Delete the same values from the list
                                    for (Cookie sw : toRemove) {
                                        cookies.remove(sw);
                                    }
                                }

                            }
                        }
                    }
                }

            }
        }

    }
    
    /**
     * Writes the log.
     *
     * @param aMessage the a message
     */
    private void writeLog(String aMessage) {
        // The first condition checks if the Supportability should be used,
        // the second condition determines the most appropriate log engine to use
        MAFLogonCoreSupportabilitySettings supportSettings = MAFLogonCoreSupportabilitySettings.getInstance();
        // Every message, including informational ones, is written at error level.
        if (!supportSettings.isUsingSupportability()) {
            MAFLogger.e(LOG_TAG, aMessage);
        } else {
            smpLogger.logError(aMessage);
        }
    }

    /**
     * Gets the password policy.
     *
     * @return the password policy
     */
    private DataVault.DVPasswordPolicy getPasswordPolicy() {

        DataVault.DVPasswordPolicy result = new DataVault.DVPasswordPolicy();

        // In case some element will be not set from the backend, a default value will be used

        Integer propValue = (Integer) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyExpiresInNDays")).getValue(); //$NON-NLS-1$
        if (propValue != null) {
            result.setExpirationDays(propValue.intValue());
        }

        result.setHasDigits((Boolean) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyDigitRequired")).getValue()); //$NON-NLS-1$
        result.setHasLower((Boolean) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyLowerRequired")).getValue()); //$NON-NLS-1$
        result.setHasSpecial((Boolean) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicySpecialRequired")).getValue()); //$NON-NLS-1$
        result.setHasUpper((Boolean) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyUpperRequired")).getValue()); //$NON-NLS-1$

        result.setIsDefaultPasswordAllowed((Boolean) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get(
                "PasswordPolicyDefaultPasswordAllowed")).getValue()); //$NON-NLS-1$

        propValue = (Integer) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyLockTimeout")).getValue(); //$NON-NLS-1$
        if (propValue != null) {
            result.setLockTimeout(propValue.intValue());
        }

        propValue = (Integer) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyMinLength")).getValue(); //$NON-NLS-1$
        if (propValue != null) {
            result.setMinLength(propValue.intValue());
        }

        propValue = (Integer) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyMinUniqueChars")).getValue(); //$NON-NLS-1$
        if (propValue != null) {
            result.setMinUniqueChars(propValue.intValue());
        }

        propValue = (Integer) ((AppSettingsReadOnlyProperty) smpAppSettings.getSettingProperties().get("PasswordPolicyRetryLimit")).getValue(); //$NON-NLS-1$
        if (propValue != null) {
            result.setRetryLimit(propValue.intValue());
        }

        return result;
    }

    /**
     * SSL challenge listener that does not trust the server on its own.
     **/
    final class MySSLChallengeListener implements HttpChannelListeners.ISSLChallengeListener {

        /*
         * (non-Javadoc)
         *
         * @see com.sap.mobile.lib.request.HttpChannelListeners.ISSLChallengeListener#isServerTrusted
         * (java.security.cert.X509Certificate[])
         */
        @Override
        public boolean isServerTrusted(X509Certificate[] certificates) {

            return false;

        }

    }

    /**
     * SSL challenge listener that does not trust the server on its own.
     **/
    final class MySSLChallangeListener implements HttpChannelListeners.ISSLChallengeListener {

        /*
         * (non-Javadoc)
         *
         * @see com.sap.mobile.lib.request.HttpChannelListeners.ISSLChallengeListener#isServerTrusted
         * (java.security.cert.X509Certificate[])
         */
        @Override
        public boolean isServerTrusted(X509Certificate[] certificates) {
            return false;

        }

    }

    /**
     * Returns the application settings.
     *
     * @return the application settings
     */
    @Override
    public AppSettings getApplicationSettings() {
        // Null until a registration succeeds or setApplicationSettings() is called.
        return smpAppSettings;
    }
    
    /**
     * Sets the application settings.
     *
     * @param s the new application settings
     */
    @Override
    public void setApplicationSettings(AppSettings s) {
        smpAppSettings = s;

    }

}
