/*
 * Keeps an application's connection settings as a map of named properties, loads them from the
 * server or from a supplied string, and sends changed values back. Every load first fetches the
 * service's $metadata document and parses it with a fresh parser. After that it either parses a
 * raw string given to configure or requests the settings from the server, and stores them both as
 * property objects and as a string map in the channel's context. An update sends the changed
 * properties and, on status 200, clears the raw string and runs the whole load chain again. The
 * success or failure of an update is reported from the end of that chain. The fields appSettings,
 * settingsFormat, settingsRawStr, downloadTriggeredBy and listener are shared across these
 * asynchronous callbacks, so the listener must be set before any request starts.
 */
package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;

public class AppSettings {

	public static final String APPLICATION_CONNECTION_ID = "ApplicationConnectionId";

	public static final String DEVICE_MODEL = "DeviceModel";

	public static final String DEVICE_TYPE = "DeviceType";

	public static final String DEVICE_SUBTYPE = "DeviceSubType";

	public static final String DEVICE_PHONE_NUMBER = "DevicePhoneNumber";

	public static final String DEVICE_IMSI = "DeviceIMSI";

	public static final String ANDROID_GCM_SENDER_ID = "AndroidGcmSenderId";

	public static final String ANDROID_GCM_PUSH_ENABLED = "AndroidGcmPushEnabled";

	public static final String ANDROID_GCM_REGISTRATION_ID = "AndroidGcmRegistrationId";

	public static final String WNS_PUSH_ENABLE = "WnsPushEnable";

	public static final String WNS_CHANNEL_URI = "WnsChannelURI";

	public static final String MPNS_PUSH_ENABLE = "MpnsPushEnable";

	public static final String MPNS_CHANNEL_URI = "MpnsChannelURI";

	public static final String PROXY_APPLICATION_ENDPOINT = "ProxyApplicationEndpoint";

	public static final String BLACKBERRY_PUSH_ENABLED = "BlackberryPushEnabled";

	public static final String BLACKBERRY_LISTENER_TYPE = "BlackberryListenerType";

	public static final String BLACKBERRY_DEVICE_PIN = "BlackberryDevicePin";

	public static final String BLACKBERRY_PUSH_LISTENER_PORT = "BlackberryPushListenerPort";

	public static final String BLACKBERRY_BES_LISTENER_PORT = "BlackberryBESListenerPort";

	public static final String BLACKBERRY_BES_PUSH_APP_ID = "BlackberryPushAppID";

	public static final String APNS_PUSH_ENABLE = "ApnsPushEnable";

	public static final String APNS_DEVICE_TOKEN = "ApnsDeviceToken";

	public static final String PROXY_PUSH_ENDPOINT = "ProxyPushEndpoint";

	public static final String LOG_ENTRY_EXPIRY = "LogEntryExpiry";

	public static final String UPLOAD_LOGS = "UploadLogs";

	public static final String CONNECTION_LOG_LEVEL = "ConnectionLogLevel";

	public static final String CUSTOM_CUSTOM1 = "CustomCustom1";

	public static final String CUSTOM_CUSTOM2 = "CustomCustom2";

	public static final String CUSTOM_CUSTOM3 = "CustomCustom3";

	public static final String CUSTOM_CUSTOM4 = "CustomCustom4";

	public static final String COLLECT_CLIENTUSAGE_REPORTS = "CollectClientUsageReports";

	public static final String MAX_CONNECTION_WAITTIME_FOR_CLIENTUSAGE = "MaxConnectionWaitTimeForClientUsage";

	public static final String E2E_TRACE_LEVEL = "E2ETraceLevel";

	public static final String CUSTOMIZATION_BUNDLE_ID = "CustomizationBundleId";

	public static final String ENABLE_APPSPECIFIC_CLIENTUSAGE_KEYS = "EnableAppSpecificClientUsageKeys";

	public static final String FEATURE_VECTOR_POLICY = "FeatureVectorPolicy";

	public static final String FEATUREVECTOR_POLICY_ALL_ENABLED = "FeatureVectorPolicyAllEnabled";

	public static final String PASSWORD_POLICY_ENABLED = "PasswordPolicyEnabled";

	public static final String PASSWORD_POLICY_MIN_LENGTH = "PasswordPolicyMinLength";

	public static final String PASSWORD_POLICY_MIN_UNIQUE_CHARS = "PasswordPolicyMinUniqueChars";

	public static final String PASSWORD_POLICY_SPECIAL_REQUIRED = "PasswordPolicySpecialRequired";

	public static final String PASSWORD_POLICY_DIGIT_REQUIRED = "PasswordPolicyDigitRequired";

	public static final String PASSWORD_POLICY_UPPER_REQUIRED = "PasswordPolicyUpperRequired";

	public static final String PASSWORD_POLICY_LOWER_REQUIRED = "PasswordPolicyLowerRequired";

	public static final String PASSWORD_POLICY_EXPIRES_IN_N_DAYS = "PasswordPolicyExpiresInNDays";

	public static final String PASSWORD_POLICY_LOCK_TIMEOUT = "PasswordPolicyLockTimeout";

	public static final String PASSWORD_POLICY_RETRY_LIMIT = "PasswordPolicyRetryLimit";

	public static final String PASSWORD_POLICY_DEFAULT_PASSWORD_ALLOWED = "PasswordPolicyDefaultPasswordAllowed";

	public static final String APPLICATION_VERSION = "ApplicationVersion";

	/**
	 * Cached between the metadata parse and the settings parse: the metadata step always replaces
	 * it, and the settings parse that follows reuses that same instance.
	 */
	private AppSettingsParser appSettingsParser;

	/**
	 * Maps setting names to parsed values, mostly AppSettingsReadOnlyProperty objects, with a
	 * feature-vector policy map under FEATURE_VECTOR_POLICY. It stays null until settings are
	 * configured or downloaded, and each successful settings parse replaces the whole map.
	 */
	HashMap<String, Object> appSettings;

	private SMPChannel smpChannel;

	/**
	 * Holds only the most recent request; every download, metadata or update call overwrites it.
	 */
	private IRequest sdmBaseRequest;

	/**
	 * Chooses the Accept header for settings downloads, the body format and Content-Type for
	 * updates, and the format handed to the parser; the metadata request ignores it.
	 */
	public SETTINGS_INPUT_FORMAT settingsFormat;

	/**
	 * When non-null, a successful metadata download parses this string instead of asking the
	 * server for the settings.
	 */
	private String settingsRawStr;

	private static final String REQUEST_HEADER_ACCEPT_JSON = "application/json";

	private static final String REQUEST_HEADER_ACCEPT_XML = "application/xml,application/atom+xml";

	public enum SETTINGS_INPUT_FORMAT {
		JSON_FORMAT, XML_FORMAT
	};

	public enum SETTINGS_VERSION {
		VERSION_V1, VERSION_V2
	};

	private enum DOWNLOAD_SETTINGS_TRIGGERED {
		DOWNLOAD, UPDATE
	};

	/**
	 * Decides whether callbacks cast the listener to the download or the upload interface.
	 */
	private DOWNLOAD_SETTINGS_TRIGGERED downloadTriggeredBy;

	/**
	 * Only consulted when building an update request, where it selects the request method code.
	 */
	public SETTINGS_VERSION settingsVersion;

	private final static String LOG_TAG = "AppSettings";

	/**
	 * The callbacks cast this to IAppSettingsDownloadListener or IAppSettingsUploadListener
	 * depending on the operation, so the object must implement whichever interface matches the
	 * call made.
	 */
	public IAppSettingsListener listener;

	/**
	 * 
	 * @param lc
	 *            is needed for retrieving required paramteters for creating
	 *            url.
	 */
	@Deprecated
	public AppSettings(SMPChannel lc) {
		smpChannel = lc;
	}

	/**
	 * Any LogonChannel other than an SMPChannel leaves smpChannel null, so only the members that
	 * never reach the channel can be used.
	 */
	public AppSettings(LogonChannel lc) {
		if (lc instanceof SMPChannel) {
			smpChannel = (SMPChannel) lc;
		}
	}

	/**
	 * No channel is set; settings can still be supplied through the three-argument configure.
	 */
	public AppSettings() {
	}

	/**
	 * Rejects null and whitespace-only input, for example "  ". The raw string is not parsed here:
	 * it waits until the metadata request succeeds and is then parsed with the same parser that
	 * read the metadata, so the result arrives later through the download listener.
	 */
	public void configure(String rawAppSettings, SETTINGS_INPUT_FORMAT inputFormat) throws LogonCoreException {
		if (rawAppSettings == null || rawAppSettings.trim().length() == 0) {
			String logText = "rawAppSettings parameter cannot be null";
			writeLog(logText);
			throw new LogonCoreException("SMPAppSettings", logText);
		}

		this.settingsFormat = inputFormat;
		this.settingsRawStr = rawAppSettings;

		doDownloadSMPAppSettingsMetadata();
	}

	/**
	 * Works offline and only stores the values. Any format name other than XML_FORMAT, compared
	 * case-insensitively, selects JSON, so "xml_format" gives XML but "XML" gives JSON. Likewise
	 * any version other than VERSION_V1 selects V2. The map reference is kept as passed.
	 */
	public void configure(String inputFormat, HashMap<String, Object> appSettings, String settingsVersion)
			throws LogonCoreException {
		if (inputFormat.equalsIgnoreCase(SETTINGS_INPUT_FORMAT.XML_FORMAT.name())) {
			this.settingsFormat = SETTINGS_INPUT_FORMAT.XML_FORMAT;
		} else {
			this.settingsFormat = SETTINGS_INPUT_FORMAT.JSON_FORMAT;
		}

		if (settingsVersion.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V1.name())) {
			this.settingsVersion = SETTINGS_VERSION.VERSION_V1;
		} else {
			this.settingsVersion = SETTINGS_VERSION.VERSION_V2;
		}
		this.appSettings = appSettings;
	}

	/**
	 * Clearing the raw string makes the metadata callback fetch the settings from the server
	 * instead of reparsing an earlier string.
	 */
	public void downloadAppSettings() throws LogonCoreException {
		downloadTriggeredBy = DOWNLOAD_SETTINGS_TRIGGERED.DOWNLOAD;
		settingsRawStr = null;

		doDownloadSMPAppSettingsMetadata();
	}

	/**
	 * JSON bodies include every property in the map, while XML bodies include only dirty ones; the
	 * result reaches the upload listener once the settings have been read again.
	 */
	public void updateAppSettings(HashMap<String, AppSettingsProperty> appSettings) throws LogonCoreException {
		downloadTriggeredBy = DOWNLOAD_SETTINGS_TRIGGERED.UPDATE;

		doUpdateSMPAppSettings(appSettings);
	}

	/**
	 * Returns null when the settings hold no connection id, but throws when no settings are loaded
	 * at all.
	 */
	public String getApplicationConnectionId() throws LogonCoreException {
		String retVal = null;
		if (appSettings == null) {
			throw new LogonCoreException("AppSettings", "application settings is null");
		}
		if (appSettings.get(APPLICATION_CONNECTION_ID) != null) {
			retVal = ((AppSettingsReadOnlyProperty) appSettings.get(APPLICATION_CONNECTION_ID)).getValue().toString();
		}
		return retVal;
	}

	/**
	 * Any MalformedURLException is rethrown as a LogonCoreException carrying the parser's message.
	 */
	public URL getApplicationEndPointURL() throws LogonCoreException {
		URL retVal = null;
		if (appSettings == null) {
			throw new LogonCoreException("AppSettings", "application settings is null");
		}
		try {
			retVal = new URL(((AppSettingsReadOnlyProperty) appSettings.get(PROXY_APPLICATION_ENDPOINT)).getValue()
					.toString());
		} catch (MalformedURLException e) {
			throw new LogonCoreException("AppSettings", e.getLocalizedMessage());
		}

		return retVal;
	}

	/**
	 * Expects all five device keys to be present with non-null values, since each value is
	 * converted with toString directly.
	 */
	public DeviceInfo getDeviceInfo() throws LogonCoreException {
		DeviceInfo deviceInfo;
		if (appSettings == null) {
			throw new LogonCoreException("AppSetting", "appSettings cannot be null");
		}

		String model = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_MODEL)).getValue().toString();
		String type = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_TYPE)).getValue().toString();
		String subType = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_SUBTYPE)).getValue().toString();
		String phone = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_PHONE_NUMBER)).getValue().toString();
		String imsi = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_IMSI)).getValue().toString();

		deviceInfo = new DeviceInfo(model, type, subType, phone, imsi);

		return deviceInfo;
	}

	/**
	 * The properties returned by getWritableSettings are the same objects held in appSettings, so
	 * these setValue calls change the local settings before the server answers. All five device
	 * keys must be writable.
	 */
	public void updateDeviceInfo(DeviceInfo deviceInfo) throws LogonCoreException {
		if (deviceInfo == null) {
			throw new LogonCoreException("AppSetting", "deviceInfo cannot be null");
		}

		if (appSettings == null) {
			throw new LogonCoreException("AppSetting", "appSettings cannot be null");
		}

		HashMap<String, AppSettingsProperty> writableAppSettings = getWritableSettings();
		writableAppSettings.get(DEVICE_MODEL).setValue(deviceInfo.getModel());
		writableAppSettings.get(DEVICE_TYPE).setValue(deviceInfo.getType());
		writableAppSettings.get(DEVICE_SUBTYPE).setValue(deviceInfo.getSubType());
		writableAppSettings.get(DEVICE_PHONE_NUMBER).setValue(deviceInfo.getPhoneNumber());
		writableAppSettings.get(DEVICE_IMSI).setValue(deviceInfo.getImsi());
		downloadTriggeredBy = DOWNLOAD_SETTINGS_TRIGGERED.UPDATE;
		doUpdateSMPAppSettings(writableAppSettings);

		return;
	}

	/**
	 * Called from the metadata callback once the metadata has parsed. It fetches the settings
	 * themselves, and both plain downloads and post-update re-reads end here.
	 */
	private void doDownloadSMPAppSettings() throws LogonCoreException {
		String connectionURL = smpChannel.generateSMPConnectionURL(true);

		smpChannel.prepareRequestManager();

		smpChannel.prepareAuthentication();

		// A URL rejected by the channel's validation listener is reported as a download failure
		// without sending anything.
		if (smpChannel.urlValidationListener != null && !smpChannel.urlValidationListener.isValidURL(connectionURL)) {
			writeLog("Can not download application settings. URL is not permitted!");
			((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
		} else {
			sdmBaseRequest = new BaseRequest();

			sdmBaseRequest.setRequestUrl(connectionURL);

			sdmBaseRequest.setRequestMethod(1);

			Map<String, String> headers = new HashMap<String, String>();

			if (settingsFormat == SETTINGS_INPUT_FORMAT.JSON_FORMAT) {
				headers.put("Accept", REQUEST_HEADER_ACCEPT_JSON);
			} else {
				headers.put("Accept", REQUEST_HEADER_ACCEPT_XML);
			}

			// getApplicationConnectionId throws a LogonCoreException while appSettings is null;
			// when this method runs from the metadata callback, that exception is caught there and
			// reported as a failure.
			if (getApplicationConnectionId() != null) {
				headers.put("X-SMP-APPCID", getApplicationConnectionId());
				headers.put("X-SUP-APPCID", getApplicationConnectionId());
			}

			if (smpChannel.lgcCtx.getSecurtityConfig() != null) {
				headers.put("X-SUP-SC", smpChannel.lgcCtx.getSecurtityConfig());
			}

			sdmBaseRequest.setHeaders(headers);

			// Only status 200 with a body that parses counts as success. Parsing replaces
			// appSettings and pushes the string view of the settings into the channel's context.
			// Any exception, or any other status, ends as a failure.
			sdmBaseRequest.setListener(new INetListener() {

				@Override
				public void onSuccess(IRequest mafRequest, IResponse response) {
					boolean downloadSucceeded = false;

					if (response != null) {

						writeLog("onSuccces, statuscode:" + response.getStatusLine().getStatusCode());
						if (response.getStatusLine().getStatusCode() == 200) {

							try {
								String responseStr = EntityUtils.toString(response.getEntity());

								appSettings = getAppSettingsParser(false).parseRawSettings(responseStr,
										settingsFormat);

								smpChannel.lgcCtx.setConfPropMap(generateSimpleSettings());

								downloadSucceeded = true;
							} catch (Exception exc) {
								writeLog("Could not download appSettings " + exc.getMessage());
							}
						}
					}

					// This is the single place where a finished update is reported, because an
					// update only completes after its re-read arrives here.
					if (downloadSucceeded) {
						if (downloadTriggeredBy == DOWNLOAD_SETTINGS_TRIGGERED.DOWNLOAD) {
							((IAppSettingsDownloadListener) listener).appSettingsDownloadFinished();
						} else {
							((IAppSettingsUploadListener) listener).updateAppSettingsFinished();
						}
					} else {
						if (downloadTriggeredBy == DOWNLOAD_SETTINGS_TRIGGERED.DOWNLOAD) {
							((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
						} else {
							((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
						}
					}
				}

				@Override
				public void onError(IRequest mafRequest, IResponse response, IRequestStateElement reqESElement) {

					if (response != null) {
						writeLog("Error with request" + response.getStatusLine().getStatusCode());
					} else {
						if (reqESElement.getException() != null) {
							writeLog("no SDMResponse! " + reqESElement.getException().toString());
						} else {
							writeLog("SDMResponse is null!");
						}
					}

					if (downloadTriggeredBy == DOWNLOAD_SETTINGS_TRIGGERED.DOWNLOAD) {
						((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
					} else {
						((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
					}
				}
			});

			// The request manager is a static field shared by all channels; this call returns
			// before the response, which arrives through the listener above.
			SMPChannel.sdmReqMan.makeRequest(sdmBaseRequest);

			SMPChannel.sdmReqMan.getConnectivityParameters();
		}
	}

	/**
	 * First step of every load: fetches the service metadata, which the parser needs before
	 * settings are read.
	 */
	private void doDownloadSMPAppSettingsMetadata() throws LogonCoreException {
		String connectionURL = smpChannel.generateSMPAppURL() + "/$metadata";

		smpChannel.prepareRequestManager();

		smpChannel.prepareAuthentication();

		if (smpChannel.urlValidationListener != null && !smpChannel.urlValidationListener.isValidURL(connectionURL)) {
			writeLog("Can not download application settings metadata. URL is not permitted!");
			((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
		} else {
			sdmBaseRequest = new BaseRequest();

			sdmBaseRequest.setRequestUrl(connectionURL);

			sdmBaseRequest.setRequestMethod(1);

			Map<String, String> headers = new HashMap<String, String>();

			// Always asks for XML regardless of settingsFormat, since the metadata document is
			// requested in XML.
			headers.put("Accept", REQUEST_HEADER_ACCEPT_XML);

			// The first download has no settings yet, so the connection-id headers are added only
			// when settings already exist.
			if (appSettings != null) {
				if (getApplicationConnectionId() != null) {
					headers.put("X-SMP-APPCID", getApplicationConnectionId());
					headers.put("X-SUP-APPCID", getApplicationConnectionId());
				}
			}

			if (smpChannel.lgcCtx.getSecurtityConfig() != null) {
				headers.put("X-SUP-SC", smpChannel.lgcCtx.getSecurtityConfig());
			}

			sdmBaseRequest.setHeaders(headers);

			sdmBaseRequest.setListener(new INetListener() {

				@Override
				public void onSuccess(IRequest mafRequest, IResponse response) {
					boolean downloadSucceeded = false;
					boolean processFinished = false;

					if (response != null) {

						writeLog("onSuccces, statuscode:" + response.getStatusLine().getStatusCode());
						if (response.getStatusLine().getStatusCode() == 200) {

							try {
								String responseStr = EntityUtils.toString(response.getEntity());

								// Passing true builds a new parser, so metadata from an earlier
								// load is not carried over.
								getAppSettingsParser(true).parseCsdlDocument(responseStr);

								downloadSucceeded = true;

								// When the settings are fetched from the server, processFinished
								// stays false because doDownloadSMPAppSettings reports the outcome
								// itself, which avoids a double notification.
								if (settingsRawStr == null) {
									// No raw settings given: download them
									// from the server
									doDownloadSMPAppSettings();
								} else {
									// Raw settings were passed in through
									// configure()
									appSettings = getAppSettingsParser(false).parseRawSettings(settingsRawStr,
											settingsFormat);

									processFinished = true;
								}

							} catch (Exception exc) {
								// Reached both when the metadata fails to parse and when the
								// follow-up settings request cannot be started.
								downloadSucceeded = false;

								processFinished = true;

								writeLog("Could not download appSettings metadata " + exc.getMessage());
							}
						} else {
							processFinished = true;
						}
					} else {
						processFinished = true;
					}

					// These notifications always use the download interface, whatever
					// downloadTriggeredBy says.
					if (processFinished) {
						if (downloadSucceeded) {
							((IAppSettingsDownloadListener) listener).appSettingsDownloadFinished();
						} else {
							((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
						}
					}
				}

				@Override
				public void onError(IRequest mafRequest, IResponse response, IRequestStateElement reqESElement) {

					if (response != null) {
						writeLog("Error with request" + response.getStatusLine().getStatusCode());
					} else {
						if (reqESElement.getException() != null) {
							writeLog("no SDMResponse! " + reqESElement.getException().toString());
						} else {
							writeLog("SDMResponse is null!");
						}
					}

					if (downloadTriggeredBy == DOWNLOAD_SETTINGS_TRIGGERED.UPDATE) {
						((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
					} else {
						((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
					}
				}
			});

			SMPChannel.sdmReqMan.makeRequest(sdmBaseRequest);

			SMPChannel.sdmReqMan.getConnectivityParameters();

		}
	}

	/**
	 * Builds an Atom entry carrying OData namespaces, with the current epoch milliseconds in the
	 * updated element. Only dirty properties are written, so if only DeviceModel changed, the
	 * properties block holds one element.
	 */
	private String generateXMLContent(HashMap<String, AppSettingsProperty> writableSettings) {
		String retVal;
		retVal = "<?xml version='1.0' encoding='utf-8'?>\n" + "<entry xmlns=\"http://www.w3.org/2005/Atom\"\n"
				+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n"
				+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n"
				+ "<title type=\"text\"/>\n" + "<updated>" + System.currentTimeMillis() + "</updated>\n"
				+ "<author><name/></author>\n"
				+ "<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n"
				+ "<content type=\"application/xml\">\n<m:properties>\n";

		for (String propertyName : writableSettings.keySet()) {
			AppSettingsProperty property = writableSettings.get(propertyName);
			if (property.isDirty()) {
				String toXML = property.toXML();
				retVal += toXML;
			}
		}

		retVal += "</m:properties>\n</content>\n</entry>\n";

		return retVal;
	}

	/**
	 * Writes every property, dirty or not. String-typed values are quoted and all others go in
	 * through string concatenation, so a map holding DeviceModel X and UploadLogs true gives
	 * {"DeviceModel" : "X","UploadLogs" : true} in map iteration order. An empty map yields {}
	 * because no trailing comma exists to remove.
	 */
	private String generateJSONContent(HashMap<String, AppSettingsProperty> writableSettings) {
		String retVal = "{";
		for (String propertyName : writableSettings.keySet()) {
			AppSettingsProperty property = writableSettings.get(propertyName);
			if (property.getType() == AppSettingsMetaProperty.PropertyType.String) {
				retVal += "\"" + propertyName + "\" : " + "\"" + property.getValue() + "\",";
			} else {
				retVal += "\"" + propertyName + "\" : " + property.getValue() + ",";
			}
		}
		// remove last ','
		if (retVal.endsWith(",")) {
			retVal = retVal.substring(0, retVal.length() - 1);
		}

		retVal += "}";

		return retVal;
	}

	/**
	 * Skips entries that are not property objects, such as the feature-vector policy map, and
	 * keeps null values as null entries rather than dropping the key.
	 */
	HashMap<String, String> generateSimpleSettings() {
		HashMap<String, String> retVal = new HashMap<String, String>();
		for (String propertyName : appSettings.keySet()) {
			Object obj = appSettings.get(propertyName);
			if (obj instanceof AppSettingsReadOnlyProperty) {
				AppSettingsReadOnlyProperty property = (AppSettingsReadOnlyProperty) obj;
				Object value = property.getValue();
				if (value == null) {
					retVal.put(propertyName, null);
				} else {
					retVal.put(propertyName, value.toString());
				}
			}
		}
		return retVal;
	}

	private String generateContent(HashMap<String, AppSettingsProperty> writableSettings) {
		String retVal;

		if (settingsFormat == SETTINGS_INPUT_FORMAT.JSON_FORMAT) {
			retVal = generateJSONContent(writableSettings);
		} else {
			retVal = generateXMLContent(writableSettings);
		}

		return retVal;
	}

	/**
	 * The body is built before the URL check, so it is built even when validation later rejects
	 * the URL.
	 */
	private void doUpdateSMPAppSettings(HashMap<String, AppSettingsProperty> writableAppSettings)
			throws LogonCoreException {
		String urlContent = generateContent(writableAppSettings);

		String connectionURL = smpChannel.generateSMPConnectionURL(true);

		smpChannel.prepareRequestManager();

		smpChannel.prepareAuthentication();

		if (smpChannel.urlValidationListener != null && !smpChannel.urlValidationListener.isValidURL(connectionURL)) {
			writeLog("Can not update application settings. URL is not permitted!");
			((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
		} else {
			sdmBaseRequest = new BaseRequest();

			sdmBaseRequest.setRequestUrl(connectionURL);

			// The request method code depends only on settingsVersion: V2 uses 5 and V1 uses 3.
			if (settingsVersion == SETTINGS_VERSION.VERSION_V2) {
				sdmBaseRequest.setRequestMethod(5);
			} else {
				sdmBaseRequest.setRequestMethod(3);
			}

			// The body is always UTF-8, which matches the charset named in the JSON Content-Type.
			byte[] encoded = urlContent.getBytes(Charset.forName("UTF-8"));

			sdmBaseRequest.setData(encoded);

			Map<String, String> headers = new HashMap<String, String>();

			// The JSON branch sets both Content-Type and Accept, while the XML branch sets only
			// Content-Type.
			if (settingsFormat == SETTINGS_INPUT_FORMAT.JSON_FORMAT) {
				headers.put("Content-Type", "application/json;charset=utf-8");
				headers.put("Accept", REQUEST_HEADER_ACCEPT_JSON);
			} else {
				headers.put("Content-Type", "application/atom+xml");
			}

			if (getApplicationConnectionId() != null) {
				headers.put("X-SMP-APPCID", getApplicationConnectionId());
				headers.put("X-SUP-APPCID", getApplicationConnectionId());
			}

			if (smpChannel.lgcCtx.getSecurtityConfig() != null) {
				headers.put("X-SUP-SC", smpChannel.lgcCtx.getSecurtityConfig());
			}

			sdmBaseRequest.setHeaders(headers);

			sdmBaseRequest.setListener(new INetListener() {

				@Override
				public void onSuccess(IRequest mafRequest, IResponse response) {
					if (response != null) {

						writeLog("onSuccces, statuscode:" + response.getStatusLine().getStatusCode());
						// Only status 200 counts as success. Clearing settingsRawStr forces the
						// re-read to fetch fresh settings from the server instead of reparsing an
						// old raw string. If the re-read cannot be started, the failure is logged
						// and reported to the upload listener.
						if (response.getStatusLine().getStatusCode() == 200) {

							// Read all settings again after the update
							try {
								// Clearing the raw string before the re-read forces fresh values
								// from the server rather than a reparse of a stale string.
								settingsRawStr = null;
								doDownloadSMPAppSettingsMetadata();
							} catch (LogonCoreException e) {
								writeLog("Could not download appsettings after update " + e.getLocalizedMessage());
								((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
							}

						} else {
							((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
						}
						// Logged after the branch above whatever the status, so a successful
						// update logs its status code twice.
						writeLog("got response from server" + response.getStatusLine().getStatusCode());
					} else {
						writeLog("IResponse is not found");
						((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
					}
				}

				@Override
				public void onError(IRequest mafRequest, IResponse response, IRequestStateElement reqESElement) {

					// Only status 200 from onSuccess counts; every path through onError reports an
					// update failure.
					if (response != null) {
						writeLog("Error with request" + response.getStatusLine().getStatusCode());
					} else {
						if (reqESElement.getException() != null) {
							writeLog("no SDMResponse! " + reqESElement.getException().toString());
						} else {
							writeLog("SDMResponse is null!");
						}
					}

					((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
				}
			});

			SMPChannel.sdmReqMan.makeRequest(sdmBaseRequest);

			SMPChannel.sdmReqMan.getConnectivityParameters();
		}
	}

	public void setListener(IAppSettingsListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns a new map holding the same property objects, leaving out non-property entries such
	 * as the feature-vector policy map.
	 */
	public HashMap<String, AppSettingsReadOnlyProperty> getSettingProperties() {
		HashMap<String, AppSettingsReadOnlyProperty> retVal = new HashMap<String, AppSettingsReadOnlyProperty>();
		for (String propertyName : appSettings.keySet()) {

			Object obj = appSettings.get(propertyName);
			if (obj instanceof AppSettingsReadOnlyProperty) {
				AppSettingsReadOnlyProperty property = (AppSettingsReadOnlyProperty) obj;
				retVal.put(propertyName, property);
			}
		}
		return retVal;
	}

	/**
	 * Keeps only properties whose isReadOnly is false and casts them to AppSettingsProperty. The
	 * objects are shared with appSettings, so setting a value on one changes the stored settings
	 * as well.
	 */
	public HashMap<String, AppSettingsProperty> getWritableSettings() {
		HashMap<String, AppSettingsProperty> retVal = new HashMap<String, AppSettingsProperty>();
		for (String propertyName : appSettings.keySet()) {
			Object obj = appSettings.get(propertyName);
			if (obj instanceof AppSettingsReadOnlyProperty) {
				AppSettingsReadOnlyProperty property = (AppSettingsReadOnlyProperty) obj;
				if (!property.isReadOnly()) {
					retVal.put(propertyName, (AppSettingsProperty) property);
				}
			}
		}
		return retVal;
	}

	/**
	 * An unchecked cast of the stored entry; the result is null when no policy entry exists.
	 */
	public HashMap<String, FeatureVectorPolicy> getFeatureVectorPolicies() {
		return ((HashMap<String, FeatureVectorPolicy>) appSettings.get(FEATURE_VECTOR_POLICY));
	}

	/**
	 * A renew value of true always replaces the parser; false reuses the existing one or creates
	 * it on first use.
	 */
	private AppSettingsParser getAppSettingsParser(boolean renew) {
		if (appSettingsParser == null || renew == true) {
			appSettingsParser = new AppSettingsParser(smpChannel);
		}
		return appSettingsParser;
	}

	/**
	 * Logs at error level, through MAFLogger by default or through the channel's logger when
	 * supportability is on, which needs smpChannel to be set.
	 */
	private void writeLog(String logMessage) {
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.e(LOG_TAG, logMessage);
		} else {
			smpChannel.smpLogger.logError(logMessage);
		}
	}

	/**
	 * Returns the live map itself, so changes by the caller affect this object.
	 */
	public HashMap<String, Object> getSettingsForPersist() {
		return appSettings;
	}

	/**
	 * Returns null when any of the three usage keys is missing, or when a value has the wrong
	 * type: the ClassCastException is logged and the method falls through to null.
	 */
	public AppSettingsUsageSettings getUsageSettings() throws LogonCoreException {

		if (appSettings == null) {
			throw new LogonCoreException("AppSetting", "appSettings cannot be null");
		}

		if (appSettings.get(ENABLE_APPSPECIFIC_CLIENTUSAGE_KEYS) != null
				&& appSettings.get(COLLECT_CLIENTUSAGE_REPORTS) != null
				&& appSettings.get(MAX_CONNECTION_WAITTIME_FOR_CLIENTUSAGE) != null) {
			try {
				boolean enableAppSpecificClientUsageKeys = (Boolean) ((AppSettingsReadOnlyProperty) appSettings
						.get(ENABLE_APPSPECIFIC_CLIENTUSAGE_KEYS)).getValue();
				boolean collectClientUsageReports = (Boolean) ((AppSettingsReadOnlyProperty) appSettings
						.get(COLLECT_CLIENTUSAGE_REPORTS)).getValue();
				int maxConnectionWaitTimeForClientUsage = (Integer) ((AppSettingsReadOnlyProperty) appSettings
						.get(MAX_CONNECTION_WAITTIME_FOR_CLIENTUSAGE)).getValue();

				return new AppSettingsUsageSettings(enableAppSpecificClientUsageKeys, collectClientUsageReports,
						maxConnectionWaitTimeForClientUsage);

			} catch (ClassCastException e) {
				MAFLogger.e(LOG_TAG, e.getMessage());
			}
		}

		return null;
	}
}
