/*
 * LogonCore is a process-wide singleton that runs the client side of logon. init builds a
 * LogonCoreContext (lgcCtx) from shared preferences and from whether a data vault exists for the
 * app ID. It then hands registration to RegistrationManager, secure-store work to
 * SecureStoreManager and provisioning to ConfigurationManager. The registration and store managers
 * report back through the LogonCoreListener methods implemented here, which update preferences,
 * the password policy and the cached AppSettings before forwarding to the application listener.
 * init must run before any other call, because ctx, prefs and lgcCtx are null until then. Each log
 * line goes to MAFLogger or to the SMP ClientLogger, depending on
 * MAFLogonCoreSupportabilitySettings.
 */
package com.sap.maf.tools.logon.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.sap.maf.tools.logon.core.config.ConfigurationManager;
import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.maf.tools.logon.core.reg.RegistrationManager;
import com.sap.maf.tools.logon.core.store.SecureStoreManager;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.maf.tools.logon.core.util.EncryptionManagerReflection;
import com.sap.maf.uicontrols.settingscreen.MAFSecureStoreManager;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.HttpChannelListeners;
import com.sap.mobile.lib.request.HttpsTrustManager;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.maflogoncore.ComponentVersion;
import com.sybase.persistence.DataVault.DVPasswordPolicy;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509KeyManager;

import org.apache.http.cookie.Cookie;

/**
 * This class represents the logon core.
 *
 */
public class LogonCore implements LogonCoreListener {
	
	/**
	 * Tag for every MAFLogger call in this class; the SMP logger path uses LOGGER_ID instead.
	 */
	private static final String LOG_TAG = "LOGON_CORE";
	/**
	 * Application preferences file name.
	 */
	public static final String PREFERENCE_FILE_NAME = "MAF_PREFERENCE_FILE";
	/**
	 * Name of the x.509 certificate that resides in the keystore
	 */
	public static final String X509_KEY = "x509";
	/**
	 * Private key corresponding to the x.509 certificate
	 */
	public static final String PK_KEY = "pkey";
	/**
	 * changeBackendPassword sends the same connection ID under both this header and
	 * HTTP_HEADER_SUP_APPCID.
	 */
	private static final String HTTP_HEADER_SMP_APPCID = "X-SMP-APPCID";
	private static final String HTTP_HEADER_SUP_APPCID = "X-SUP-APPCID";
	/**
	 * Key type passed to X509KeyManager.getClientAliases; only client aliases for RSA keys are
	 * considered.
	 */
	private static final String PKI_RSA = "RSA";
	/**
	 * Name of the basic authentication security configuration name 
	 */
	public static final String basicManualSecurityConfigName = "BASIC";
	/**
	 * Name of the basic authentication security configuration name
	 */
	public static final String basicAutoSecurityConfigName = "BASIC";
	/**
	 * Name of the certificate authentication security configuration name 
	 */
	public static final String certificateSecurityConfigName = "X509";
	/**
	 * Name of the SSO authentication security configuration name 
	 */
	public static final String ssoSecurityConfigName = "SSO";
	
	/**
	 * ID of the logger for this component 
	 */
	public static final String LOGGER_ID = "com.sap.smp.logoncore";
	
	// Traces
	private static final String DATA_VAULT_EXCEPTION = "Data vault exception: ";
	/**
	 * Normalised farm ID meaning "no farm segment": changeBackendPassword maps null, "0" and "" to
	 * this value and then skips the farm part of the URL.
	 */
	private static final String EMPTY = "";
	/**
	 * Path separator used when assembling the REST URL in changeBackendPassword.
	 */
	private static final String SLASH = "/";
	
	// Vault Strings (key)
	public static final String VAULT_KEY_HOST_NAME = "VK_HOST_NAME";
	/**
	 * Data vault keys. persistRegistration writes most of them, and getAppSettings reads the three
	 * APP_SETTINGS keys back. setAppInForegroundState reads VK_SMP_KEY and VK_TIMEOUT. Changing a
	 * value orphans entries already stored under the old key.
	 */
	public static final String VAULT_KEY_HOST_PORT = "VK_HOST_PORT";
	public static final String VAULT_KEY_APP_SETTINGS = "VK_APP_SETTINGS";
	public static final String VAULT_KEY_APP_SETTINGS_FORMAT = "VK_APP_SETTINGS_FORMAT";
	public static final String VAULT_KEY_APP_SETTINGS_VERSION = "VK_APP_SETTINGS_VERSION";
	public static final String VAULT_KEY_ENDPOINT_USER = "VK_ENDPOINT_USER";
	public static final String VAULT_KEY_ENDPOINT_PASSWORD = "VK_ENDPOINT_PASSWORD";
	public static final String VAULT_KEY_VERSION = "VK_VERSION";
	public static final String VAULT_KEY_CONNECTION_ID = "VK_CONNECTION_ID";
	public static final String VAULT_KEY_ISHTTPS = "VK_ISHTTPS";
	public static final String VAULT_KEY_ENDPOINT_URL = "VK_ENDPOINT_URL";
	public static final String VAULT_KEY_AFARIA_USER = "VK_AFARIA_USER";
	public static final String VAULT_KEY_AFARIA_PASSWORD = "VK_AFARIA_PASSWORD";
	public static final String VAULT_KEY_RESOURCEPATH = "VK_RESOURCEPATH";
	public static final String VAULT_KEY_GATEWAYCLIENT = "VK_GATEWAYCLIENT";
	public static final String VAULT_KEY_DOMAIN = "VK_DOMAIN";
	public static final String VAULT_KEY_SEC_CONFIG= "VK_SEC_CONFIG";
	public static final String VAULT_KEY_FARMID = "VK_FARMID";
	public static final String VAULT_KEY_CERTIFICATE = "VK_CERTIFICATE";
	public static final String VAULT_KEY_KEYSTORE = "VK_KEYSTORE";
	public static final String VAULT_KEY_MCIM_PASSOCDE = "VK_MCIM_PASSOCDE";
	public static final String VAULT_KEY_SMP_KEY = "VK_SMP_KEY";
	public static final String VAULT_KEY_TIMEOUT = "VK_TIMEOUT";
	/**
	 * Application context
	 */
	private Context ctx;
	/**
	 * Shared preferences for the application
	 */
	private SharedPreferences prefs;
	
	/**
	 * Set by init. It names the data vault checked with PrivateDataVault.vaultExists, becomes the
	 * last REST URL segment, and is compared case-insensitively by getInnerClientCertInfoMap.
	 */
	private String appId;
	
	/**
	 * Encryption Manager class
	 */
	private EncryptionManagerReflection cryptRef;
	
	/**
	 * SMP client logger
	 */
	private ClientLogger smpLogger;

	/**
	 * Validates the URLs used by the application
	 */
	private URLValidationListener urlValidationListener;

	/** 
	 * Change backend password members 
	 */
	private static ILogger logger;
	/**
	 * These request objects are static and are replaced on every changeBackendPassword call, so
	 * all callers share whichever set was created last.
	 */
	private static IPreferences pref;
	private static ConnectivityParameters param;
	private static	IRequest getServiceDoc;
	private static RequestManager reqMan;
	
	/**
	 * 
	 * @return is policy writable
	 */
	public boolean isPolicyWritable() {
		// False until a successful registration; registrationFinished sets it true only when it
		// builds the default policy itself.
		return isPolicyWritable;
	}

	/**
	 * Gates setSecureStorePasswordPolicy: a caller-supplied policy is applied only while this is
	 * true.
	 */
	private boolean isPolicyWritable = false;
	/**
	 * Password policy passed to the listener after registration: either the server's policy or a
	 * default with retry limit 3 and minimum length 8. Null before any successful registration.
	 */
	private DVPasswordPolicy policy;
	/**
	 * Cached settings. registrationFinished assigns them from the logon channel; otherwise
	 * getAppSettings builds them lazily from the vault. persistAppSettings dereferences this
	 * field, so it must be non-null by then.
	 */
	private AppSettings appSettings = null;

	/**
	 * Helper Android Secure Store Manager that provides access to the data
	 * vault
	 */
	private final SecureStoreManager storeMan = new SecureStoreManager();
	/** 
	 * manages registration 
	 * */
	private final RegistrationManager regMan = new RegistrationManager();
	
	/** manages configuration */
	private final ConfigurationManager confMan = new ConfigurationManager();

	/**
	 * Singleton holder class
	 */
	private static class SingletonHolder {
		/**
		 * The nested holder class is initialised only on the first getInstance call, and JVM class
		 * initialisation makes that creation happen once even when several threads race.
		 */
		public static final LogonCore INSTANCE = new LogonCore();
	}
		
	/**
	 * Returns the LogonCore instance. Returns instance of the component
	 * according to the Singleton pattern.
	 * 
	 * @return instance of the LogonCore object
	 */
	public static LogonCore getInstance()
	{
		// Every caller, including the static certificate helpers, works against this single
		// instance and its shared lgcCtx.
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Application callback target. The callbacks below dereference it without a null check, so
	 * setLogonCoreListener must be called before register, deregister or changeBackendPassword can
	 * produce a callback.
	 */
	private LogonCoreListener lcListener;

	/**
	 * Initializes the LogonCore instance.
	 * 
	 * @param ctx the current application context. Commonly Activity or Service.
	 * @param appId the ID of the application.
	 */
	public void init(Context ctx, String appId) {
		// Calling init again replaces ctx, appId, prefs and lgcCtx, so state built from an earlier
		// init is discarded.
		this.ctx = ctx;
		this.appId = appId;
		boolean isLogged = false;
		
	    // Logs the component version once. The finally block falls back to android.util.Log
	    // whenever neither logger accepted the message, including when the chosen logger threw.
	    try {
	        if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
		    	if (MAFLogger.getLogger().canLog() && MAFLogger.getLogLevel() <= 4) {
		    		MAFLogger.i(LOG_TAG, ComponentVersion.getAllInfo());
		    		isLogged = true;
		    	}
		    } else {
		    	smpLogger = Supportability.getInstance().getClientLogger(ctx, LOGGER_ID);
		    	if (ClientLogLevel.INFO.isEnabled(smpLogger.getLogLevel())) {
		    		smpLogger.logInfo(ComponentVersion.getAllInfo());
		    		isLogged = true;
		    	}
		    }
	    } finally {
	    	if (!isLogged)
	    		Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
	    }

		// prefs must be assigned before initLogonContext, which reads and writes it.
		prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME,
				android.content.Context.MODE_PRIVATE);

		// EncryptionManagerReflection throws ClassNotFoundException when the encryption class is
		// absent. cryptRef then stays null, and persistRegistration and setAppInForegroundState
		// skip every key operation.
		try {
			cryptRef = new EncryptionManagerReflection();			
		} catch (ClassNotFoundException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "EncryptionKeyManager not found, offline caching disabled");
			} else {
				logWithSmpLogger(ClientLogLevel.INFO, "EncryptionKeyManager not found, offline caching disabled");
			}
		} catch (InstantiationException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
			}
		} catch (IllegalAccessException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
			}
		}

		// Order matters: initLogonContext calls isStoreAvailable, isStoreOpen and confMan.isMCIM,
		// so storeMan and confMan are initialised first. regMan receives lgcCtx, so it comes last.
		storeMan.init(ctx, appId);
		confMan.init(ctx, appId);
		initLogonContext(ctx);
		regMan.init(ctx, appId, lgcCtx);
	}
	
	/**
	 * @param preferences registration preferences
	 */
	public void addRegistrationPreferences(Map<String, Object> preferences) {
		regMan.addRegistrationPreferences(preferences);
	}

	/**
	 * The one shared logon context. It is null until initLogonContext runs; isRegistered and
	 * getLogonContext rebuild it on demand, while most other methods assume it exists.
	 */
	private LogonCoreContext lgcCtx;

	
	/**
	 * Registering this instance as listener makes manager callbacks pass through
	 * registrationFinished and deregistrationFinished here before the application listener sees
	 * them.
	 */
	private LogonCore() {
		regMan.setLogonCoreListener(this);
		storeMan.setLogonCoreListener(this);
	}
	
	/**
	 * Initializes data regarding the current application state.
	 * 
	 * @param ctx Application context.
	 */
	private void initLogonContext(Context ctx) {
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "Core logon context is initialized.");
		} else {
			logWithSmpLogger(ClientLogLevel.INFO, "Core logon context is initialized.");
		}
		// smpLogger is still null here when supportability is off, and the context is built with
		// that null.
		this.lgcCtx = new LogonCoreContext(this.smpLogger);
		
		boolean isRegistered;
		// With no registration flag stored, an existing vault counts as registered. The flag and
		// the IMO channel are then written, and the legacy PREFERENCE_ID_AFARIAPROVISION value
		// moves to PREFERENCE_ID_AFARIASTATUS. For example, a stored legacy value of
		// kAfariaStatusProvisionComplete becomes the new status, and the old key is removed.
		if (!prefs.contains(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString())) {
			if (PrivateDataVault.vaultExists(appId)) {
				// Data vault is accessible save registered state to shared prefs
				isRegistered = true;
				Editor editor = prefs.edit();
				editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), isRegistered);
				editor.putString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), Channel.IMO.toString());
				editor.putString(SharedPreferenceKeys.PREFERENCE_ID_APPID.toString(), appId);
				// Read the last Afaria state
				String afariaState = prefs.getString("PREFERENCE_ID_AFARIAPROVISION", AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
				// Update the Afaria state in shared preferences
				editor.putString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), afariaState);
				// Remove the old one
				editor.remove("PREFERENCE_ID_AFARIAPROVISION");
				editor.commit();
			} else {
				isRegistered = false;
			}
		} else {
			// A stored flag is trusted only while the vault exists. If the vault is gone, the flag
			// is rewritten to false, so preferences never report registration without a vault.
			isRegistered = false;
			if (PrivateDataVault.vaultExists(appId)) {
				isRegistered = prefs.getBoolean(
			SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
			} else {
				Editor editor = prefs.edit();
				editor.putBoolean(
						SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(),
						false);
				editor.commit();
			}	
		}
		
		boolean isMCIM;
		// This editor is committed only for the MCIM status at the end of this block.
		Editor editor = prefs.edit();
		// Defaults for a fresh install: REST channel, defaulton vault policy, farm "0", empty
		// host, port "0", HTTPS on and automatic user creation.
		String channelStr = prefs.getString(
				SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(),
				Channel.REST.toString());
		String dvTypeStr = prefs.getString(
				SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(),
				DVType.defaulton.toString());
		String farmId = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0");
		String host = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), "");
		String portString = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), "0");
		String farmSuffix = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), "");
		String secConfig = prefs.getString(
				SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), "");
		String gatewayClient = prefs.getString(
				SharedPreferenceKeys.PREFERENCE_ID_GATEWAYCLIENT.toString(), "");
		String domain = prefs.getString(
				SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN.toString(),
				"");
		boolean httpsEnabled = prefs
				.getBoolean(
						SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(),
						true);
		String afariaStateStr = prefs
				.getString(
						SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS
								.toString(),
						AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled
								.toString());
		String userCreationPolicyStr = prefs
				.getString(
						SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY
								.toString(), UserCreationPolicy.automatic
								.toString());
		
		// When MCIM is present, a stored mcimNotInstalled becomes mcimNoPin. A provisioned state
		// (complete, credentials or logon data) also drops back to mcimNoPin when the store is not
		// available. Without MCIM the state is always mcimNotInstalled.
		isMCIM = confMan.isMCIM(ctx);
		String mcimState;
		if (isMCIM) {
			mcimState = prefs
					.getString(
							SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS
									.toString(),
							MCIMStatus.mcimNoPin.toString());
			if (mcimState.equals(MCIMStatus.mcimNotInstalled.toString()))
				mcimState = MCIMStatus.mcimNoPin.toString();
			else if (!isStoreAvailable()) {
				if (mcimState.equals(MCIMStatus.mcimProvisionComplete.toString())
						|| mcimState.equals(MCIMStatus.mcimProvisionedCredentials.toString())
						|| mcimState.equals(MCIMStatus.mcimProvisionedLogonData.toString()))
					mcimState = MCIMStatus.mcimNoPin.toString();
			}
		} else {
			mcimState = MCIMStatus.mcimNotInstalled.toString();
		}
		
		// The normalised MCIM state is written back, so preferences and context agree from here
		// on.
		editor.putString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), mcimState);
		editor.commit();
		
		// The valueOf calls throw IllegalArgumentException if a stored string is not a constant
		// name. Integer.valueOf throws NumberFormatException for a non-numeric port, so the stored
		// values must match these enums and be numeric.
		this.lgcCtx.setRegistered(isRegistered);
		this.lgcCtx.setChannel(Channel.valueOf(channelStr));
		this.lgcCtx.setDVType(DVType.valueOf(dvTypeStr));
		this.lgcCtx.setFarmId(farmId);
		this.lgcCtx.setUserCreationPolicy(UserCreationPolicy.valueOf(userCreationPolicyStr));
		// The afaria flag is always reset to false at start-up, whatever the stored Afaria status
		// says.
		this.lgcCtx.setAfaria(false);
		this.lgcCtx.setHttps(httpsEnabled);
		this.lgcCtx.setHost(host);
		this.lgcCtx.setPort(Integer.valueOf(portString));
		this.lgcCtx.setResourcePath(farmSuffix);
		this.lgcCtx.setAppId(appId);
		this.lgcCtx.setGatewayClient(gatewayClient);
		this.lgcCtx.setDomain(domain);
		this.lgcCtx.setSecurtityConfig(secConfig);
		this.lgcCtx.setAfariaState(AfariaStatus.valueOf(afariaStateStr));
		this.lgcCtx.setMCIMState(MCIMStatus.valueOf(mcimState));
		// This is a snapshot of the store's open state; getLogonState refreshes it on each call.
		this.lgcCtx.setSecureStoreOpen(isStoreOpen());
		
		String initMsg = "isRegistered: " + isRegistered + " --- channel: " + channelStr;
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, initMsg);
		} else {
			logWithSmpLogger(ClientLogLevel.INFO, initMsg);
		}
		
		// Only unregistered apps without MCIM provision here: a fresh Afaria provisioning unless
		// the stored status is kAfariaStatusProvisionComplete, otherwise the already provisioned
		// data is read.
		if (!isRegistered) {
			if (isMCIM == false) {
				// Call MCIM/Afaria for discovery if the user isn't already registered and
				// MCIM is not present.
				if (!afariaStateStr
						.equals(AfariaStatus.kAfariaStatusProvisionComplete
								.toString())) {
					confMan.provisionFromAfaria(ctx, lgcCtx);
				} else {
					confMan.readProvisionedData(ctx, lgcCtx);
				}							
			} 

			// Get the updated Afaria state
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "Setting Afaria state");
			} else {
				logWithSmpLogger(ClientLogLevel.INFO, "Setting Afaria state");
			}
			// The status is re-read from preferences, so the context reflects any value the
			// provisioning calls above wrote there.
			String afs = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
			this.lgcCtx.setAfariaState(AfariaStatus.valueOf(afs));
		}
	}

	/**
	 * Registers the application with the given logon data.
	 * 
	 * @param lContext
	 *            logon data
	 */
	public void register(LogonCoreContext lContext) {
		// Copies the caller's connection and credential fields into the shared lgcCtx before
		// deciding, so they are applied even when registration is refused.
		updateLogonContext(lContext);

		// The passed context, not lgcCtx, decides. If it is already registered, the listener gets
		// failure with error code 0 and the current policy, which can be null, and no request is
		// made.
		if (lContext.isRegistered()) {
			lcListener.registrationFinished(false, "Already registered!", 0, policy);
		} else {
			// The result arrives asynchronously through registrationFinished in this class.
			regMan.register(lgcCtx, appId);
		}
	}

	/**
	 * The backend credentials are copied inside a try block because reading or setting them throws
	 * LogonCoreException while the vault is closed. The remaining non-sensitive fields are still
	 * copied in that case. Channel, app ID and MCIM fields are not copied.
	 */
	private void updateLogonContext(LogonCoreContext ctx) {
		try{
			this.lgcCtx.setBackendUser(ctx.getBackendUser());
			this.lgcCtx.setBackendPassword(ctx.getBackendPassword());
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Datavault is closed, sensitive data isn't available!");
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, "Datavault is closed, sensitive data isn't available!");
			}
		}
		this.lgcCtx.setDomain(ctx.getDomain());
		this.lgcCtx.setSecurtityConfig(ctx.getSecurtityConfig());
		this.lgcCtx.setHost(ctx.getHost());
		this.lgcCtx.setPort(ctx.getPort());
		this.lgcCtx.setFarmId(ctx.getFarmId());
		this.lgcCtx.setResourcePath(ctx.getResourcePath());
		this.lgcCtx.setGatewayClient(ctx.getGatewayClient());
		this.lgcCtx.setDomain(ctx.getDomain());
		this.lgcCtx.setHttps(ctx.isHttps());
		this.lgcCtx.setSupUserName(ctx.getSupUserName());
		this.lgcCtx.setSupPassword(ctx.getSupPassword());
	}

	/**
	 * Checks whether the application is registered.
	 * 
	 * @return true if registered, false otherwise
	 */
	public boolean isRegistered() {
		// Rebuilds the context lazily. This needs init to have set ctx and prefs, otherwise
		// initLogonContext fails on null.
		if (lgcCtx == null)
			initLogonContext(ctx);
		
		return lgcCtx.isRegistered();
	}
	
	/**
	 * Does deregistration of any mobile client.
	 */
	public void deregister() {
		// Returns without any callback when not registered; otherwise the outcome arrives later
		// through deregistrationFinished.
		if (!isRegistered()) {
			return;
		}

		// Perform dereg
		regMan.deregister(lgcCtx);
		
		// MCIM states other than mcimNotInstalled and mcimSkipped are reset to mcimNoPin in both
		// the context and the configuration manager right after the request is issued, independent
		// of its outcome.
		MCIMStatus state = lgcCtx.getMCIMState();
		switch (state) {
		case mcimNotInstalled:
		case mcimSkipped:
			break;
		default:
			lgcCtx.setMCIMState(MCIMStatus.mcimNoPin);
			confMan.setMCIMState(MCIMStatus.mcimNoPin);
			break;
		}
		
	}

	/**
	 * Cancels the registration. Removes the store if the given logon data
	 * isn't registered.
	 * 
	 * @param lContext
	 *            logon data
	 * @throws LogonCoreException
	 */
	public void cancelRegistration(LogonCoreContext lContext)
			throws LogonCoreException {
		// deregister is a no-op when nothing is registered, so this can be used to abandon a
		// registration still in progress. The store is then deleted only when the passed context
		// is unregistered.
		this.deregister();
		if (lContext.isRegistered() == false) {
			this.removeStore();
		}
	}

	/**
	 * Returns current logon state object
	 * 
	 * @return current logon state
	 */
	public LogonState getLogonState() {
		// The open flag is refreshed first, because locking and unlocking happen in storeMan
		// without updating lgcCtx.
		this.lgcCtx.setSecureStoreOpen(isStoreOpen());
		return this.lgcCtx.getLogonState();
	}
	
	/**
	 * Creates the Android Secure Store
	 * 
	 * @param password
	 *            a default password
	 * @param forceDefault
	 *            not used
	 * @throws LogonCoreException
	 */
	public void createStore(String password, boolean forceDefault)
			throws LogonCoreException {
		// A vault failure is logged and rethrown as LogonCoreException, with the numeric error
		// code as its code string; the DV type is then left unchanged.
		try {
			storeMan.createStore(password, this.appId);
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}

		// Aligns the default-style DV type with whether a password was given. With a null
		// password, defaulton becomes defaultoff; with a password, defaultoff becomes defaulton.
		// alwayson and alwaysoff are never changed here. The result is persisted to preferences.
		DVType dvType = this.lgcCtx.getDVType();
		if (password == null) {
			if (dvType == DVType.defaulton) {
				dvType = DVType.defaultoff;
			}
		} else {
			if (dvType == DVType.defaultoff) {
				dvType = DVType.defaulton;
			}
		}
		this.lgcCtx.setDVType(dvType);
		this.persistDV();
	}

	/**
	 * Unlocks the Android Secure Store
	 * 
	 * @param password
	 *            the password
	 * @throws LogonCoreException
	 */
	public void unlockStore(String password) throws LogonCoreException {

		try {
			// After a successful unlock of a registered app, the cached app settings are handed to
			// the registration manager. A failure there is only logged, so the unlock still
			// succeeds.
			storeMan.unlockStore(password);
			if (this.lgcCtx.isRegistered())
				try {
					regMan.setAppSettings(getInstance().getAppSettings());
				} catch (LogonCoreException e1) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.w(LOG_TAG, e1.getLocalizedMessage());
					} else {
						logWithSmpLogger(ClientLogLevel.WARNING, e1.getLocalizedMessage());
					}
				}
			
			// MCIM checks run only when ClientHub is both linked as a library and available.
			if (ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, "ClientHub is accessible.");
				} else {
					logWithSmpLogger(ClientLogLevel.INFO, "ClientHub is accessible.");
				}
				// The && chain stops early, so validateSSOPasscode is called only for an MCIM
				// state that is not mcimSkipped and has a stored SSO PIN. A rejected PIN sets
				// mcimInvalidPin in context and preferences and skips synchronisation.
				boolean isInvalidPin = 
						this.lgcCtx.getLogonState().isMCIM() && 
						this.lgcCtx.getSSOPin() != null &&
						!MCIMStatus.mcimSkipped.equals(this.lgcCtx.getLogonState().getMcimState()) && 
						!ClientHub.getInstance().validateSSOPasscode(this.lgcCtx.getSSOPin());
				if (isInvalidPin) {
						this.lgcCtx.getLogonState().setMcimState(MCIMStatus.mcimInvalidPin);
						
					    // prefs is re-read from ctx here, replacing the instance obtained in init.
					    this.prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME,
								Context.MODE_PRIVATE);
					    Editor editor = prefs.edit();
						editor.putString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), MCIMStatus.mcimInvalidPin.toString());
						editor.commit();
				} else {
					synchronizeMCIM();
				}
			} else {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, "ClientHub isn't accessible!");
				} else {
					logWithSmpLogger(ClientLogLevel.INFO, "ClientHub isn't accessible!");
				}
			}
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			// deregister if the data vault isn't available
			if(!isStoreAvailable()) {
				this.deregister();
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Locks the Android Secure Store
	 * 
	 * @throws LogonCoreException
	 */
	public void lockStore() throws LogonCoreException {

		try {
			storeMan.lockStore();
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			// The DataVaultException is wrapped with its error code as a string; the caller sees
			// no other effect.
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Checks if the Android Secure Store is available
	 * 
	 * @return true if the secure store is available, false otherwise
	 */
	public boolean isStoreAvailable() {

		// Unlike most store methods, a vault error yields false instead of an exception, which
		// lets initLogonContext and unlockStore use it as a plain condition.
		boolean isAvailable = false;
		try {
			isAvailable = storeMan.isStoreAvailable();
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
		}

		return isAvailable;
	}

	/**
	 * Checks if the Android Secure Store is open
	 * 
	 * @return true if the secure store is open, false otherwise
	 */
	public boolean isStoreOpen() {
		// A vault error also yields false here, so a closed store and an unreadable store look the
		// same to callers.
		boolean isOpen = false;
		try {
			isOpen = storeMan.isStoreOpen();
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
		}

		return isOpen;
	}

	/**
	 * Changes the password used to authenticate to the Android Secure Store
	 * 
	 * @param currentPassword
	 *            the current password for the Android Secure Store
	 * @param newPassword
	 *            the new password to use for the Android Secure Store
	 * @param forceDefault
	 *            not used
	 * @throws LogonCoreException
	 */
	public void changeApplicationPassword(String currentPassword,
			String newPassword, boolean forceDefault) throws LogonCoreException {
		try {
			storeMan.changeApplicationPassword(currentPassword,
					newPassword);

			// After the password change, the DV type follows storeMan.getPwdOn(): no password
			// turns defaulton into defaultoff, and a password turns defaultoff into defaulton.
			// always* types stay, and the result is persisted.
			if (!storeMan.getPwdOn() && DVType.defaulton.equals(this.lgcCtx.getDVType())) {
				this.lgcCtx.setDVType(DVType.defaultoff);
			} else if (storeMan.getPwdOn()	&& DVType.defaultoff.equals(this.lgcCtx.getDVType())) {
				this.lgcCtx.setDVType(DVType.defaulton);
			}
			this.persistDV();
			
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}
	
	/**
	 * Changes password for backend accesses
	 * 
	 * @param password
	 *            the new backend password
	 * @throws PreferencesException
	 */
	public void changeBackendPassword(String password) throws PreferencesException {
		// Validation of new credentials
		
		Channel channel = this.getLogonContext().getChannel();
		// Target parameters come from the shared context, which lazily initialises if needed.
		boolean httpsState = this.getLogonContext().isHttps();
		String host = this.getLogonContext().getHost();
		int port = this.getLogonContext().getPort();
		String suffix = this.getLogonContext().getResourcePath();
		String farmId = this.getLogonContext().getFarmId();
		if (farmId == null || "0".equals(farmId) || EMPTY.equals(farmId))
			farmId = EMPTY;
		String appId = this.getLogonContext().getAppId();
		StringBuilder urlBuilder = new StringBuilder();
		// The new password is kept as a char array captured by the response listener. It is
		// written to the context and blanked only after a 200 response.
		final char[] pass = password.toCharArray();
		
		// The static logger, preferences, parameters, request and manager are all replaced on each
		// call.
		logger = new Logger();
		pref = new Preferences(ctx, logger);
		
		param = new ConnectivityParameters();
		getServiceDoc = new BaseRequest();
		
		try {
			// If the backend user cannot be read, the error is logged and the request still goes
			// out without a user name.
			param.setUserName(this.lgcCtx.getBackendUser());
		} catch (LogonCoreException e2) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e2.getLocalizedMessage());
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, e2.getLocalizedMessage());
			}
		}
		param.setUserPassword(password);
		reqMan = new RequestManager(logger, pref, param, 1);
		// This listener answers false to every server certificate challenge it receives.
		MySSlChallangeListener listener = new MySSlChallangeListener();
		reqMan.setSSLChallengeListener(listener);
		
		if(channel == Channel.REST){

			if (httpsState)
				urlBuilder.append("https://");
			else
				urlBuilder.append("http://");
			urlBuilder.append(host);
			urlBuilder.append(":");
			urlBuilder.append(port);
			urlBuilder.append(SLASH);
			if (suffix != null && !suffix.isEmpty()) {
				// Removes every leading slash so the suffix does not double the slash already
				// appended after the port.
				suffix = suffix.replaceFirst("^\\/*", EMPTY);
				urlBuilder.append(suffix);
				if (!suffix.endsWith(SLASH))
					urlBuilder.append(SLASH);
			}
			if (!EMPTY.equals(farmId)) {
				urlBuilder.append(farmId);
				urlBuilder.append(SLASH);
			}
			urlBuilder.append(appId);
			urlBuilder.append(SLASH);
			
			String restUrl = urlBuilder.toString();
			String restInfo = "REST changeBackendPassword request sent to: " + restUrl; 
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, restInfo);
			} else {
				logWithSmpLogger(ClientLogLevel.INFO, restInfo);
			}
			// Without a validation listener any URL is used. A rejected URL reports failure to the
			// listener and returns before any request is made.
			if(this.urlValidationListener != null && !this.urlValidationListener.isValidURL(restUrl)){
				lcListener.backendPasswordChanged(false);
				return;
			} else {
				getServiceDoc.setRequestUrl(restUrl);
			}
		
		} else if (channel ==  Channel.GATEWAY) {
			try {
				if(this.urlValidationListener != null && !this.urlValidationListener.isValidURL(lgcCtx.getAppEndPointUrl())) {
					lcListener.backendPasswordChanged(false);
					return;
				} else { 
					getServiceDoc.setRequestUrl(lgcCtx.getAppEndPointUrl());
					String gwInfo = "GATEWAY changeBackendPassword request sent to: " + lgcCtx.getAppEndPointUrl(); 
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.i(LOG_TAG, gwInfo);
					} else {
						logWithSmpLogger(ClientLogLevel.INFO, gwInfo);
					}
				}
			} catch (LogonCoreException e1) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, e1.getLocalizedMessage());
				} else {
					logWithSmpLogger(ClientLogLevel.ERROR, e1.getLocalizedMessage());
				}
			}
		} else if (channel ==  Channel.IMO) {
			try {
				if(this.urlValidationListener != null && !this.urlValidationListener.isValidURL(lgcCtx.getAppEndPointUrl())) {
					lcListener.backendPasswordChanged(false);
					return;
				} else { 
					getServiceDoc.setRequestUrl(lgcCtx.getAppEndPointUrl());
					String gwInfo = "GATEWAY changeBackendPassword request sent to: " + lgcCtx.getAppEndPointUrl(); 
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.i(LOG_TAG, gwInfo);
					} else {
						logWithSmpLogger(ClientLogLevel.INFO, gwInfo);
					}
				}
			} catch (LogonCoreException e1) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, e1.getLocalizedMessage());
				} else {
					logWithSmpLogger(ClientLogLevel.ERROR, e1.getLocalizedMessage());
				}
			}
		}		
		getServiceDoc.useCookies();
		getServiceDoc.setRequestMethod(1);
		getServiceDoc.setListener(new INetListener() {

			@Override
			public void onSuccess(IRequest request, IResponse response) {
				String restInfo = "changeBackendPassword succeeded: "+response.getStatusLine().getStatusCode(); 
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, restInfo);
				} else {
					logWithSmpLogger(ClientLogLevel.INFO, restInfo);
				}
				
				// Only status 200 counts as success. The new password is then stored in the
				// context and pushed to MCIM as Basic credentials before the listener is told
				// true.
				if (response.getStatusLine().getStatusCode() == 200) {
					String info = "changeBackendPassword succeeded";
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.i(LOG_TAG, info);
					} else {
						logWithSmpLogger(ClientLogLevel.INFO, info);
					}
					
					try {
						lgcCtx.setBackendPassword(String.valueOf(pass));
					} catch (LogonCoreException e) {
						if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
						} else {
							logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
						}
					}
					confMan.updateMCIM(LogonCore.this.ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);

					// Zero up the new password
	                Arrays.fill(pass, ' ');
					
					lcListener.backendPasswordChanged(true);
				} else {
					String errMsg = "Response code: "+response.getStatusLine().getStatusCode();
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, errMsg);
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
					}
					lcListener.backendPasswordChanged(false);
				}
			}
			
			@Override
			public void onError(IRequest request, IResponse sdmResponse, IRequestStateElement sdmState) {
				// Failure is reported before the details are logged. The log shows the status code
				// if a response exists, else the request state's exception message, else a generic
				// line.
				lcListener.backendPasswordChanged(false);
				if(sdmResponse != null){		
					String errMsg = "Error with request: " + Integer.toString(sdmResponse.getStatusLine().getStatusCode());
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, errMsg);
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
					}
				} else if (sdmState.getException() != null) {
					String errMsg = "no SDMResponse: " + sdmState.getException().getLocalizedMessage();
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, errMsg);
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
					}
				} else {
					String errMsg= "SDMResponse is null!";
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, errMsg);
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
					}
				}
			}
		});

		Map<String, String> headers = getServiceDoc.getHeaders();

		try {
			// The connection ID goes under both header names only when it is non-empty, and the
			// domain header only when a domain is set.
			String appCid = this.lgcCtx.getConnId();
			if (appCid != null && !appCid.isEmpty()){
				headers.put(HTTP_HEADER_SUP_APPCID, appCid);
				headers.put(HTTP_HEADER_SMP_APPCID, appCid);
			}

			String domain = this.lgcCtx.getDomain(); 

			if(domain != null && domain.length() > 0){
				headers.put("X-SUP-Domain", domain);		
			}
			reqMan.makeRequest(getServiceDoc);
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Connection id couldn't be accessed!");
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, "Connection id couldn't be accessed!");
			}
			lcListener.backendPasswordChanged(false);
		}
	}
	
	/**
	 * Persists registration-related data (generated by the server).
	 * 
	 * @throws LogonCoreException
	 *             persist error
	 */
	public void persistRegistration() throws LogonCoreException {
		// The SSO PIN and vault timeout are read before anything is stored, while the context
		// still holds them; clearSensitiveData runs further down.
		String passCode = lgcCtx.getSSOPin(); 
		int timeout = lgcCtx.getVaultTimeout();
		// App settings are written first; persistAppSettings dereferences appSettings, so this
		// needs a successful registrationFinished beforehand.
		persistAppSettings();
		// lgcCtx.getHost()
		addObjectToStore(VAULT_KEY_HOST_NAME, lgcCtx.getHost());
		// lgcCtx.getPort()
		addObjectToStore(VAULT_KEY_HOST_PORT,
				Integer.toString(lgcCtx.getPort()));
		// lgcCtx.isHttps()
		addObjectToStore(VAULT_KEY_ISHTTPS, String.valueOf(lgcCtx.isHttps()));
		// endPointUrl
		addObjectToStore(VAULT_KEY_ENDPOINT_URL, lgcCtx.getAppEndPointUrl());
		// connId
		addObjectToStore(VAULT_KEY_CONNECTION_ID, lgcCtx.getConnId());
		// backend user
		addObjectToStore(VAULT_KEY_ENDPOINT_USER, lgcCtx.getBackendUser());
		// backend password
		addObjectToStore(VAULT_KEY_ENDPOINT_PASSWORD, lgcCtx.getBackendPassword());
		
		// Afaria credentials are stored only when non-empty. Other String values that are null are
		// silently skipped by addObjectToStore, so optional fields need no checks here.
		if (lgcCtx.getAfariaUser()!= null && lgcCtx.getAfariaUser().length > 0)
			addObjectToStore(VAULT_KEY_AFARIA_USER,
					String.valueOf(lgcCtx.getAfariaUser()));
		if (lgcCtx.getAfariaPassword()!= null && lgcCtx.getAfariaPassword().length > 0)
			addObjectToStore(VAULT_KEY_AFARIA_PASSWORD,
					String.valueOf(lgcCtx.getAfariaPassword()));
		// resource path
		addObjectToStore(VAULT_KEY_RESOURCEPATH, lgcCtx.getResourcePath());
		// gateway client
		addObjectToStore(VAULT_KEY_GATEWAYCLIENT, lgcCtx.getGatewayClient());
		// domain
		addObjectToStore(VAULT_KEY_DOMAIN, lgcCtx.getDomain());
		// secConfig
		addObjectToStore(VAULT_KEY_SEC_CONFIG,lgcCtx.getSecurtityConfig());
		// farmId
		addObjectToStore(VAULT_KEY_FARMID,lgcCtx.getFarmId());
		
		addObjectToStore(VAULT_KEY_CERTIFICATE, lgcCtx.getCertificate());

		// This uses the byte[] overload, which has no null check, unlike the String one.
		addObjectToStore(VAULT_KEY_KEYSTORE, regMan.getKeyStoreArray()); 

		addObjectToStore(VAULT_KEY_MCIM_PASSOCDE, passCode);

		addObjectToStore(VAULT_KEY_TIMEOUT, String.valueOf(timeout));
		
		lgcCtx.setPersisted(true);
		
		// With a PIN and one of the listed MCIM states, credentials are pushed to MCIM: the Afaria
		// type for the certificate user creation policy, Basic for manual and automatic.
		if (passCode != null) {
			MCIMStatus mcimState = lgcCtx.getMCIMState();
			if (mcimState == MCIMStatus.mcimProvisionedLogonData ||
				mcimState == MCIMStatus.mcimProvisionUnexpectedError ||
				mcimState == MCIMStatus.mcimNoInformation ||
				mcimState == MCIMStatus.mcimValidPin ||
				mcimState == MCIMStatus.mcimProvisionComplete) {
				if (UserCreationPolicy.certificate.equals(lgcCtx.getUserCreationPolicy())) {
					confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Afaria);
				} else { // manual mode is also included 
					confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);
				}
			}
		}
		
		// Key store bytes and sensitive context data are cleared only after they have been written
		// to the vault.
		regMan.cleanKeyStoreArray();
		lgcCtx.clearSensitiveData();
		// The encryption key is stored only when the encryption class loaded in init and returns a
		// non-null key.
		if (cryptRef != null) {
			String key = cryptRef.getEncryptionKey(ctx);
			if (key != null) {
				addObjectToStore(VAULT_KEY_SMP_KEY, key);
			}
		}
		
		// Set the secure store interface
		try
		{
			// Class.forName probes first, so a missing settings-screen class becomes a
			// ClassNotFoundException that is logged, before MAFSecureStoreManager is touched.
			Class.forName("com.sap.maf.uicontrols.settingscreen.MAFSecureStoreManager");
			MAFSecureStoreManager.getInstance().setSecureStore(new SecureStoreProxy());
		}
		catch (ClassNotFoundException e)
		{
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.w(LOG_TAG, "Setting screen isn't found!");
			} else {
				logWithSmpLogger(ClientLogLevel.WARNING, "Setting screen isn't found!");
			}
		}
	}
	
	
	
	/**
	 * Resolves the client certificate and private key in one of two ways. A key manager set via
	 * setCertificate takes priority; otherwise the PKCS12 key store kept by the registration
	 * manager is used. The result is a map under X509_KEY and PK_KEY, or null when no key store
	 * bytes exist.
	 */
	private Map<String, Object> getInnerClientCertInfoMap(String appID)  throws LogonCoreException{
		
		X509Certificate cert = null;
		PrivateKey pkey = null;
		
		X509KeyManager certHandler = regMan.getCertificate();
		if (certHandler != null) {
			String[] aliasArray = certHandler.getClientAliases(PKI_RSA, null);
			// The key manager must offer exactly one RSA client alias. Zero, several or a null
			// array throw INVALID_X509KEYMANAGER, after logging to both loggers.
			if (aliasArray == null || aliasArray.length != 1) {
				MAFLogger.e(LOG_TAG, "Exactly a single alias should be present in the X509KeyManager!");
				logWithSmpLogger(ClientLogLevel.ERROR, "Exactly a single alias should be present in the X509KeyManager!");
				throw new LogonCoreException("INVALID_X509KEYMANAGER", "Exactly a single alias should be present in the X509KeyManager!");
			}
			
			X509Certificate[] certArray = certHandler.getCertificateChain(aliasArray[0]);
			// The leaf certificate is taken as the first element of that alias's chain.
			cert = certArray[0];
			pkey = certHandler.getPrivateKey(aliasArray[0]);
			
		} 
		else {
			// The key store is used only when the requested ID equals the initialised app ID,
			// ignoring case, e.g. "MyApp" matches "myapp". Any other ID throws.
			if (appID.equalsIgnoreCase(this.appId)) {
				byte[] keyStoreData = regMan.getKeyStoreArray();
				if (keyStoreData == null) {
					return null;
				}
				ByteArrayInputStream keyStoreInputStream = new ByteArrayInputStream(
						keyStoreData);
				try {
	                KeyStore ks = KeyStore.getInstance("PKCS12");
					
					// The backend password opens both the key store and the key entry, and the
					// backend user name is the alias, so both must be readable from the context.
					ks.load(keyStoreInputStream, lgcCtx.getBackendPassword().toCharArray());
					
					cert = (X509Certificate) ks.getCertificate(lgcCtx
							.getBackendUser());
					pkey = (PrivateKey) ks.getKey(lgcCtx.getBackendUser(),
							lgcCtx.getBackendPassword().toCharArray());
				} catch (NoSuchAlgorithmException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
					}
				} catch (CertificateException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
					}
				} catch (IOException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
					}
				} catch (LogonCoreException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
					}
				} catch (KeyStoreException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
					}
				} catch (UnrecoverableKeyException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
					}
				}
				// Every load failure above is only logged. The missing certificate or key then
				// surfaces here as one LogonCoreException with an empty code.
				if (cert == null || pkey == null) {
					throw new LogonCoreException("", "Client certificate couldn't be loaded from the keystore.");
				}
			} 
			else {
				throw new LogonCoreException("", "Given application ID does not match the stored one.");
			}
		}	
			
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(X509_KEY, cert);
		map.put(PK_KEY, pkey);
		
		return map;
	}
	/**
	 * Returns client certificate information.
	 * 
	 * @param appID
	 *            application ID
	 * 
	 * @return the certificate and the related private keys
	 * @throws LogonCoreException
	 */
	public static HttpsTrustManager.HttpsClientCertInfo getClientCertInfo(String appID) throws LogonCoreException  {
		// A null map, which means no key store bytes, passes through as null instead of a
		// certificate info object.
		Map<String, Object> map = LogonCore.getInstance().getInnerClientCertInfoMap(appID);
		if (map == null) {
			return null;
		}
		X509Certificate cert = (X509Certificate) map.get(X509_KEY);
		PrivateKey pKey = (PrivateKey) map.get(PK_KEY);
		
		return new HttpsTrustManager.HttpsClientCertInfo(cert, pKey);
	}
	
	/**
	 * Returns client certificate information map.
	 * 
     * This method returns map from a client SSL certificate and the related private key.
	 * 
	 * @param appID
	 *            application ID
	 * 
	 * @return Map containing the client certificate and private key
	 * @throws LogonCoreException
	 */
	public static Map<String, Object> getClientCertInfoMap(final String appID) throws LogonCoreException {
		// Returns the same map as getClientCertInfo, without wrapping it.
		return LogonCore.getInstance().getInnerClientCertInfoMap(appID);
	}
	
	/**
	 * Returns logon context for this logon process
	 * 
	 * @return the logon context for this logon process
	 */
	public LogonCoreContext getLogonContext() {
		// Lazy rebuild as in isRegistered; this requires init to have run.
		if (lgcCtx == null)
			initLogonContext(ctx);

		return lgcCtx;
	}

	/**
	 * Updates application settings and other necessary data from the server, if
	 * any exist. Note: This method must be called from within a background
	 * thread or it will block the UI thread.
	 * 
	 * @deprecated Use the {@link AppSettings#downloadAppSettings()} method from {@link #getAppSettings()}
	 */
	@Deprecated
	public void updateApplicationSettings() {
		// Any LogonCoreException, such as the not-registered case from getAppSettings, is only
		// logged as a warning.
		try {
			getAppSettings().downloadAppSettings();
			
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.w(LOG_TAG, e.getLocalizedMessage());
			} else {
				logWithSmpLogger(ClientLogLevel.WARNING, e.getLocalizedMessage());
			}
		}
	}
	
	// Store interface
	
	/**
	 * Adds an object into the Android Secure Store using the defined key
	 * 
	 * @param key
	 *            the key that provides access to the object
	 * @param object
	 *            the object to include into the Android Secure Store
	 * @throws LogonCoreException
	 *             an exception that might occur
	 */
	public void addObjectToStore(String key, String object)
			throws LogonCoreException {
		// Null values are ignored without touching the vault, which lets persistRegistration pass
		// optional fields straight through.
		if (object == null)
			return;
		
		try {
			storeMan.addDataToStore(key, object);
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Return an object from the Android Secure Store using the defined key
	 * 
	 * @param key
	 *            the key that provides access to the object in the Android
	 *            Secure Store
	 * @return the object corresponding to the defined key
	 * @throws LogonCoreException
	 *             an exception that might occur
	 */
	public String getObjectFromStore(String key) throws LogonCoreException {
		try {
			// Vault errors are logged and rethrown as LogonCoreException carrying the vault error
			// code.
			return storeMan.getDataFromStore(key);
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}

	}

	/**
	 * Adds an object into the Android Secure Store using the defined key
	 * 
	 * @param key
	 *            the key that provides access to the object
	 * @param object
	 *            the object to include into the Android Secure Store
	 * @throws LogonCoreException
	 *             an exception that might occur
	 */
	public void addObjectToStore(String key, byte[] object)
			throws LogonCoreException {
		// This overload has no null check, so a null array goes straight to storeMan.
		try {
			storeMan.addDataToStore(key, object);
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Return an object from the Android Secure Store using the defined key
	 * 
	 * @param key
	 *            the key that provides access to the object in the Android
	 *            Secure Store
	 * @return the object corresponding to the defined key
	 * @throws LogonCoreException
	 *             an exception that might occur
	 */
	public byte[] getByteObjectFromStore(String key) throws LogonCoreException {
		try {
			return storeMan.getByteDataFromStore(key);
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Gets application ID.
	 * 
	 * @return The application identifier.
	 */
	public String getApplicationId() {
		return this.appId;
	}

	/**
	 * Sets listener to the LogonCore. <br>
	 * 
	 * @param listener
	 *            the LogonCore listener
	 * 
	 */
	public void setLogonCoreListener(LogonCoreListener listener) {
		lcListener = listener;
	}


	/**
	 * Used in case when you want to validate the URL you are using in your application.
	 * @param listener
	 */
	public void setUrlValidationListener(URLValidationListener listener) {
		// The same validator is shared with the registration manager, so registration requests and
		// the password-change request are checked alike.
		urlValidationListener = listener;
		regMan.setUrlValidationListener(listener);
	}    
	
	
	/**
	 * Sets a new password policy for the Android Secure Store. If the policy
	 * isn't writable, the default policy is set instead.
	 * 
	 * @param policy
	 *            the new password policy to be used by the secure store
	 * @throws LogonCoreException
	 *             an exception that might occur
	 */
	public void setSecureStorePasswordPolicy(DVPasswordPolicy policy)
			throws LogonCoreException {
		try {
			// A caller policy applies only while isPolicyWritable is true, i.e. after registration
			// produced the default policy. Otherwise the stored policy is applied, which is null
			// before any successful registration.
			if (isPolicyWritable && policy != null) {
				storeMan.setSecureStorePasswordPolicy(policy);
			} else {
				storeMan.setSecureStorePasswordPolicy(this.policy);
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.w(LOG_TAG, "Vault policy isn't writable, default was set!");
				} else {
					logWithSmpLogger(ClientLogLevel.WARNING, "Vault policy isn't writable, default was set!");
				}
			}
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Gets the password policy for the Android Secure Store.
	 * 
	 * @return the current password policy of the Android Secure Store
	 * @throws LogonCoreException
	 */
	public DVPasswordPolicy getSecureStorePasswordPolicy()
			throws LogonCoreException {

		try {
			return storeMan.getSecureStorePasswordPolicy();
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Removes the Android Secure Store file on the device.
	 * 
	 * @throws LogonCoreException
	 *             an exception that might occur
	 */
	public void removeStore() throws LogonCoreException {
		try {
			storeMan.removeStore();
		} catch (DataVaultException e) {
			String errMsg = DATA_VAULT_EXCEPTION + e.getErrorCode();
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errMsg);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
			}
			throw new LogonCoreException(String.valueOf(e.getErrorCode()),
					e.getMessage(), e);
		}
	}

	/**
	 * Copy all cookies which are stored in MAF route manager to java.net.CookieStore in the CookieManager of the CookieHandler.
	 * 
	 * @throws URISyntaxException, MalformedURLException if the URL is invalid
	 */
	private void copyCookies(final String appEndPointUrl)
			throws URISyntaxException, MalformedURLException {
		// Copies the route manager's cookies for the endpoint URL into the default java.net
		// CookieStore, making them visible to code that uses CookieHandler. It returns quietly
		// when the URL, route, properties or cookie list is null.
		if (appEndPointUrl == null) {
			return;
		}
		URL url = new URL(appEndPointUrl);
		SUPRoute supRoute = RouteManager.getRoute(url.toString());
		if (supRoute == null) {
			return;
		}
		Map<String, Object> routeProps = supRoute.supRoute;
		if (routeProps == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<Cookie> cookiesList = (List<Cookie>) routeProps
				.get("Cookie");
		if (cookiesList == null) {
			return;
		}
		// A CookieManager accepting all cookies is installed when no default handler exists. An
		// existing handler must be a CookieManager, or the cast below throws ClassCastException.
		CookieHandler cookieHandler = CookieHandler.getDefault();
		if (cookieHandler == null) {
			CookieHandler.setDefault(new CookieManager(null
					, CookiePolicy.ACCEPT_ALL));
			cookieHandler = CookieHandler.getDefault();
		}
		CookieManager cookieManager = (CookieManager) cookieHandler;
		CookieStore cookieStore = cookieManager.getCookieStore();
		for (Cookie cookie : cookiesList) {
			HttpCookie cook = new HttpCookie(cookie.getName(), cookie.getValue());
			cook.setPath(cookie.getPath());
			cook.setDomain(cookie.getDomain());
			cook.setVersion(cookie.getVersion());
			Date expiryDate = cookie.getExpiryDate();
			if (expiryDate != null) {
				// Max age is the remaining lifetime in whole seconds: an expiry 90,000 ms from now
				// gives 90. Cookies without an expiry keep HttpCookie's unset max age.
				cook.setMaxAge(((expiryDate.getTime() - new Date().getTime()) / 1000));
			}
			cookieStore.add(url.toURI(), cook);
		}
	}

	/**
	 * Callback from RegistrationManager for finished registration.
	 */
	@Override
	public void registrationFinished(boolean success, String errMsg,
			int errCode, DVPasswordPolicy passwordPolicy) {
	    // Cookie copy failures are only logged; the registration outcome is processed regardless.
	    try {
			copyCookies(lgcCtx.getAppEndPointUrl());
		} catch (MalformedURLException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Can not copy to java.net.CookieManager.", e);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, "Can not copy to java.net.CookieManager.", e);
			}
		} catch (URISyntaxException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Can not copy to java.net.CookieManager.", e);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, "Can not copy to java.net.CookieManager.", e);
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Can not copy to java.net.CookieManager.", e);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, "Can not copy to java.net.CookieManager.", e);
			}
		}
    
        lgcCtx.setRegistered(success);
		if (success) {
			// A server configuration property PasswordPolicyEnabled equal to "false" (any case)
			// discards the server's policy, which leads to the default policy below.
			Map<String, String> confProps = lgcCtx.getConfPropMap();
			if (confProps != null && confProps.get("PasswordPolicyEnabled") != null &&
					confProps.get("PasswordPolicyEnabled").equalsIgnoreCase("false")){
				passwordPolicy = null;
			}

			appSettings = regMan.getLogonChannel().getApplicationSettings();
			
			SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME,
					android.content.Context.MODE_PRIVATE);
			// "defvalue" marks a vault policy that was never stored; setDefaultPasscodePolicy
			// treats it like defaulton.
			String vaultPolicy = prefs.getString(
					SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(),
					"defvalue");
			setDefaultPasscodePolicy(passwordPolicy, vaultPolicy);
	
			Editor editor = prefs.edit();
			editor.putBoolean(
					SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED
							.toString(), success);
			editor.putString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL
					.toString(), regMan.getLogonChannel().getChannelId()
					.toString());
			editor.putString(SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX
					.toString(), lgcCtx.getResourcePath());
			editor.putString(SharedPreferenceKeys.PREFERENCE_ID_APPID
					.toString(), lgcCtx.getAppId());
	
			String domain = lgcCtx.getDomain();
			if(domain != null && domain.length() > 0){
				editor.putString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN
						.toString(), lgcCtx.getDomain());
			}
			editor.commit();
	
			// A server policy makes the policy read-only and copies its lock timeout into the
			// context. persistRegistration later stores that timeout as VK_TIMEOUT for
			// setAppInForegroundState.
			if (passwordPolicy != null) {
				policy = passwordPolicy;
				isPolicyWritable = false;
				// also set vault timeout
				int timeout = passwordPolicy.getLockTimeout();
				lgcCtx.setVaultTimeout(timeout);
			} else {
				// The fallback policy allows 3 retries and a minimum length of 8, and callers may
				// replace it through setSecureStorePasswordPolicy.
				policy = new DVPasswordPolicy();
				policy.setRetryLimit(3);
				policy.setMinLength(8);
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, "No password policy has been retrieved from server, setting default policy.");
				} else { 
					logWithSmpLogger(ClientLogLevel.INFO, "No password policy has been retrieved from server, setting default policy.");	
				}
				isPolicyWritable = true;
			}
		}
		// On failure the previous policy, possibly null, is forwarded unchanged along with the
		// error.
		lcListener.registrationFinished(success, errMsg, errCode, policy);
	}

	/**
	 * Callback from RegistrationManager for finished deregistration.
	 */
	@Override
	public void deregistrationFinished(boolean success) {
		// Only a successful deregistration resets preferences, to the same defaults
		// initLogonContext uses for a fresh install. The DV type in lgcCtx is not reset here, only
		// its stored preference.
		if (success) {
			lgcCtx.setRegistered(false);
			Editor editor = prefs.edit();
			editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
			editor.putString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(),
					AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
			editor.putString(SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(),
					UserCreationPolicy.automatic.toString());
			editor.putString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), DVType.defaulton.toString());
			editor.commit();
			lgcCtx.setAfaria(false);
			lgcCtx.getLogonState().setIsAfariaCredentialsProvided(false);
			// Reset the secure store interface
			try {
				Class.forName("com.sap.maf.uicontrols.settingscreen.MAFSecureStoreManager");
				MAFSecureStoreManager.getInstance().setSecureStore(null);
			}  catch (ClassNotFoundException e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.w(LOG_TAG, "Setting screen isn't found!");
				} else {
					logWithSmpLogger(ClientLogLevel.WARNING, "Setting screen isn't found!");
				}
			}			
		} 
		lcListener.deregistrationFinished(success);
	}

	/**
	 * Callback for finished password change.
	 */
	@Override
	public void backendPasswordChanged(boolean success) {
		// The callbacks below forward directly and need lcListener to be set.
		lcListener.backendPasswordChanged(success);
	}

	@Override
	public void applicationSettingsUpdated() {
		lcListener.applicationSettingsUpdated();
	}

	/**
	 * Called after uploading a trace to the backend.
	 */
	@Override
	public void traceUploaded() {
		lcListener.traceUploaded();
	}

	/**
	 * Sets the passcode setting of the Android Secure Store.
	 * 
	 * @param policy
	 *            An instance of DVPasswordPolicy.
	 * @param vaultPolicy
	 *            The configured vaultPolicy
	 */
	private void setDefaultPasscodePolicy(DVPasswordPolicy policy,
			String vaultPolicy) {
		// Derives the DV type from the server policy and the configured vault policy string. The
		// checks run in order and later matches override earlier ones, and
		// PREFERENCE_ID_PASSCODESTATUS is set only for the always* outcomes.
		DVType dvType = null;
		Editor editor = ctx.getSharedPreferences(PREFERENCE_FILE_NAME,
				android.content.Context.MODE_PRIVATE).edit();
		// alwayson results when the server forbids default passwords, or when "alwayson" is
		// configured. Example: a policy that forbids defaults with "defaulton" configured stays
		// alwayson, because the later defaulton branch requires defaults to be allowed.
		if (policy != null) {
			if (!policy.getIsDefaultPasswordAllowed()
					|| "alwayson".equalsIgnoreCase(vaultPolicy)) {
				dvType = DVType.alwayson;
				editor.putBoolean(
						SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS
								.toString(), true);
			}
		} else if ("alwayson".equalsIgnoreCase(vaultPolicy)) {
			dvType = DVType.alwayson;
			editor.putBoolean(
					SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS
							.toString(), true);
		}

		// alwaysoff, defaulton and defaultoff apply only with no server policy or a policy that
		// allows default passwords. Example: no policy and "alwaysoff" gives alwaysoff with
		// passcode status false.
		if ("alwaysoff".equalsIgnoreCase(vaultPolicy)) {
			if (policy == null) {
				dvType = DVType.alwaysoff;
				editor.putBoolean(
						SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS
								.toString(), false);
			} else if (policy.getIsDefaultPasswordAllowed()) {
				dvType = DVType.alwaysoff;
				editor.putBoolean(
						SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS
								.toString(), false);
			}
		}

		if ("defvalue".equalsIgnoreCase(vaultPolicy)
				|| "defaulton".equalsIgnoreCase(vaultPolicy)) {
			if (policy == null) {
				dvType = DVType.defaulton;
			} else if (policy.getIsDefaultPasswordAllowed()) {
				dvType = DVType.defaulton;
			}
		}

		if ("defaultoff".equalsIgnoreCase(vaultPolicy)) {
			if (policy == null) {
				dvType = DVType.defaultoff;
			} else if (policy.getIsDefaultPasswordAllowed()) {
				dvType = DVType.defaultoff;
			}
		}
		editor.commit();
		// The derived type goes into the context and then into preferences through persistDV.
		lgcCtx.setDVType(dvType);
		persistDV();
	}

	/**
	 * Persist DV passcode setting to shared preferences.
	 */
	public void persistDV() {
		// Stores the current context DV type name under PREFERENCE_ID_VAULTPOLICY, where
		// initLogonContext reads it back on the next start.
		Editor editor = ctx.getSharedPreferences(PREFERENCE_FILE_NAME,
				android.content.Context.MODE_PRIVATE).edit();
		editor.putString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY
				.toString(), this.lgcCtx.getDVType().toString());
		editor.commit();
	}

	/**
	 * Sets the SSO passcode from MCIM
	 * 
	 * @param passcode
	 *            SSO passcode
	 */
	public void setSSOPasscode(String passcode)
			throws LogonCoreException {
		// If the PIN cannot be stored in the context, only the error is logged. In supportability
		// mode it is logged only when smpLogger exists, and provisioning still runs with the
		// passcode argument.
		try {
			lgcCtx.setSSOPin(passcode);
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Unexpected error setting SSO passcode", e);
			} else {
				if (smpLogger != null)
					smpLogger.logError("Unexpected error setting SSO passcode", e);
			}
		}
		// Invoke config manager with updated context
		confMan.provisionFromMCIM(ctx, lgcCtx, passcode);
		synchronizeMCIM();
	}

	/**
	 * Informs the logon core that the pin was skipped by user
	 */
	public void skipSSOPasscode() {
		// The skipped state is set in both places, so synchronizeMCIM and unlockStore stop
		// validating or refreshing MCIM.
		lgcCtx.setMCIMState(MCIMStatus.mcimSkipped);
		confMan.setMCIMState(MCIMStatus.mcimSkipped);
	}

	/**
	 * Property to monitor the application foreground state.
	 * 
	 * @param state
	 *            application is in foreground state
	 */
	public void setAppInForegroundState(boolean state) {
		if (state == true) {
			// Going into foreground
			if (isStoreOpen()) {
				storeMan.resetTimeout();
				storeMan.setTimeout(0);
				String key = storeMan.getDataFromStore(VAULT_KEY_SMP_KEY);
				if (key != null) {
					if (cryptRef != null) {
						cryptRef.setEncryptionKey(key, ctx);
					}
				}
				synchronizeMCIM();
			}
		} else {
			// Going into background state
			if (isStoreOpen()) {
				// When going to the background the stored VK_TIMEOUT is applied. A missing,
				// non-numeric or zero value locks the store immediately instead; "300", for
				// example, becomes setTimeout(300).
				int timeout = 0;
				storeMan.resetTimeout();
				String to = storeMan.getDataFromStore(VAULT_KEY_TIMEOUT);
				if (to != null) {
					try {
						timeout = Integer.valueOf(to);
					} catch (NumberFormatException ex) {
						if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, "Invalid timeout value in data vault!");
						} else {
							logWithSmpLogger(ClientLogLevel.ERROR, "Invalid timeout value in data vault!");
						}
					}
				}
				if (timeout != 0)
					storeMan.setTimeout(timeout);
				else
					storeMan.lockStore();
			}
			// The encryption key is cleared on every move to the background, even when the store
			// was already closed.
			if (cryptRef != null) {
				cryptRef.setEncryptionKey(null, ctx);
			}
		}
	}

	/**
	 * Sets the Afaria credentials of the user
	 * 
	 * @param name
	 *            user name
	 * @param pass
	 *            password
	 */
	public void setAfariaCredentials(String name, String pass) {
		// name and pass must be non-null, because toCharArray is called on them. Provisioning runs
		// even if saving the credentials failed.
		try {
			lgcCtx.setAfariaUser(name.toCharArray());
			lgcCtx.setAfariaPassword(pass.toCharArray());
			lgcCtx.getLogonState().setIsAfariaCredentialsProvided(true);
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Afaria credentials couldn't be saved!");
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, "Afaria credentials couldn't be saved!");
			}
		}
		// Invoke config manager with updated context
		confMan.provisionFromAfaria(ctx, lgcCtx);
	}

	/**
	 * In case of MCIM and if the proper passcode was provided to MCIM do the
	 * provisioning.
	 */
	private void synchronizeMCIM() {
		// Refresh runs only when ClientHub is linked and available and MCIM was not skipped.
		if (ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "ClientHub is accessible.");
			} else {
				logWithSmpLogger(ClientLogLevel.INFO, "ClientHub is accessible.");
			}
			boolean requestRefresh = ClientHub.getInstance().isAvailable()
					&& !MCIMStatus.mcimSkipped.equals(lgcCtx.getMCIMState());

			// Call MCIM for refresh and provisioning
			if (requestRefresh) {
				try {
					confMan.provisionFromMCIM(ctx, lgcCtx, lgcCtx.getSSOPin());
					MCIMStatus state = lgcCtx.getMCIMState();
					// After provisioning, credentials are pushed back only for a registered app in
					// one of these three states. The Afaria credential type is used for the
					// certificate policy, Basic otherwise.
					if ((state == MCIMStatus.mcimProvisionedLogonData ||
							state == MCIMStatus.mcimProvisionUnexpectedError ||
							state == MCIMStatus.mcimNoInformation) &&
							lgcCtx.isRegistered()) {
						if (UserCreationPolicy.certificate.equals(lgcCtx.getUserCreationPolicy())) {
							confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Afaria);
						} else { // manual mode is also included 
							confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);
						}
						if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.i(LOG_TAG, "MCIM state has been refreshed");
						} else {
							logWithSmpLogger(ClientLogLevel.INFO, "MCIM state has been refreshed");
						}
					}
				} catch (LogonCoreException e) {
					String errMsg = "Datavault error: "+e.getErrorCode();
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, errMsg);
					} else {
						logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
					}

				}
			}
		} else {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "ClientHub isn't accessible!");
			} else {
				logWithSmpLogger(ClientLogLevel.INFO, "ClientHub isn't accessible!");
			}
		}
	}
	
	
	/**
	 * SSL challenge listener that rejects untrusted server certificates.
	 *
	 */
	final class MySSlChallangeListener implements HttpChannelListeners.ISSLChallengeListener {

		/**
		 * Logs a warning and rejects the server certificate.
		 * 
		 * @param certs X509 certificate
		 * 
		 * @return <code>false</code> always
		 */
		@Override
		public boolean isServerTrusted(X509Certificate[] certs) {
			// Each server certificate challenge from the password-change request is rejected after
			// a warning is logged.
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.w(LOG_TAG, "Server certificate isn't trusted!");
			} else {
				logWithSmpLogger(ClientLogLevel.WARNING, "Server certificate isn't trusted!");
			}
			return false;
		}
	}
	
	/**
	 * Sets the X509KeyManager for the client certification for
	 * X509 authentication.
	 * 
	 * @param keyChainManager The client certificate manager regarding key manager interface.
	 */
	public void setCertificate(X509KeyManager keyChainManager) {
		// The key manager is kept by the registration manager, and getInnerClientCertInfoMap
		// prefers it over the stored key store.
		regMan.setCertificate(keyChainManager);
	}
	/**
	 * Get the SMP Logger
	 * @return ClientLogger
	 */
	public ClientLogger getSMPLogger() {
		return smpLogger;
	}
	
	/**
	 * Without an SMP logger the original message is not written; MAFLogger gets a fixed "not
	 * initialized" error instead.
	 */
	private void logWithSmpLogger(ClientLogLevel level, String massage) {
		logWithSmpLogger(level, massage, null);
	}
	private void logWithSmpLogger(ClientLogLevel level, String massage, Throwable t) {
		if(smpLogger != null) {
			smpLogger.log(level, massage, t);
		} else {
			MAFLogger.e(LOG_TAG, "LogonCore isn't initialized!");
		}
	}
	
	/**
	 * Return the application settings associated to the mobile client
	 *
	 * @return the settings associated with the application
	 * @throws LogonCoreException if the user is not already registered 
	 */
	public AppSettings getAppSettings() throws LogonCoreException {
		// Needs lgcCtx from init and a registered app; otherwise it throws before touching the
		// vault.
		if (!lgcCtx.isRegistered()) {
			throw new LogonCoreException("getAppSettings", "User is not registered");
		}
		
		// Built once from the logon channel and then cached. The settings map, format and version
		// are restored from the vault, and an unreadable map leaves the object unconfigured
		// instead of failing.
		if (appSettings == null) {
			appSettings = new AppSettings(regMan.getLogonChannel());
			try {
				byte[] settingsBytes = this.storeMan.getByteDataFromStore(VAULT_KEY_APP_SETTINGS);
				String settingsFormat = new String(this.storeMan.getByteDataFromStore(VAULT_KEY_APP_SETTINGS_FORMAT), "UTF-8");
				String settingsVersion = new String(this.storeMan.getByteDataFromStore(VAULT_KEY_APP_SETTINGS_VERSION), "UTF-8");
				
				
				HashMap<String, Object> settingsMap = generateSettingsMap(settingsBytes);
							
				if (settingsMap != null) {
					appSettings.configure(settingsFormat, settingsMap, settingsVersion);
				}
			} catch (UnsupportedEncodingException e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, e.getMessage());
				} else {
					logWithSmpLogger(ClientLogLevel.ERROR, e.getMessage());
				}					
			}
		}
		
		return appSettings;
	}
	
	
	/**
	 * Stores the current application settings in the secure store
	 * to be verified when reconnecting
	 */
	void persistAppSettings() {
		// Writes the serialized settings map, then format and version as enum names. All three
		// writes are skipped if serialization failed.
		byte[] settingsBytes = generateByteArray(appSettings.getSettingsForPersist());
		if (settingsBytes != null) {
			storeMan.addDataToStore(VAULT_KEY_APP_SETTINGS, settingsBytes);
			
			storeMan.addDataToStore(VAULT_KEY_APP_SETTINGS_FORMAT, appSettings.settingsFormat.name());
			storeMan.addDataToStore(VAULT_KEY_APP_SETTINGS_VERSION, appSettings.settingsVersion.name());
		}
		
		
	}

	/**
	 * Java deserialization of the stored map. Any exception, including null input or a different
	 * stored type, is logged and yields null.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> generateSettingsMap(byte[] mapBytes) {
		HashMap<String, Object> settingsMap = null;
		try {
			ByteArrayInputStream byteStream;
			byteStream = new ByteArrayInputStream(mapBytes);
			
			ObjectInputStream is = new ObjectInputStream(byteStream);
		    settingsMap = (HashMap<String, Object>) is.readObject();
		} catch (Exception e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Application settings couldn't be restored.", e);
			} else {
				logWithSmpLogger(ClientLogLevel.ERROR, "Application settings couldn't be restored.", e);
			}
		}
		return settingsMap;
	}

	/**
	 * Serializes the map with ObjectOutputStream and returns null on IOException, which makes
	 * persistAppSettings skip storing.
	 */
	private byte[] generateByteArray(HashMap<String, Object> mapToSerialize) {
		byte[] byteArray = null;
		try {
			ByteArrayOutputStream bos;
			bos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(bos);
			oos.writeObject(mapToSerialize);
			byteArray = bos.toByteArray();
		} catch (IOException e) {
			e.getMessage();
		}
		return byteArray;
	}

	/**
	 * Preference keys using to store values in SharedPreferences.
	 * 
	 */
	public enum SharedPreferenceKeys {
		/**
		 * Each constant's name, via toString(), is the literal preference key, so renaming a
		 * constant orphans values already stored under the old name.
		 */
		PREFERENCE_ID_CHALLENGECODE, PREFERENCE_ID_USEAFARIA, PREFERENCE_ID_CERT_PROVIDER, PREFERENCE_ID_MCIMSTATUS, 
		PREFERENCE_ID_APPID, PREFERENCE_ID_URLSUFFIX, PREFERENCE_ID_SUPSERVERURL, PREFERENCE_ID_SUPSERVERPORT, 
		PREFERENCE_ID_SUPSERVERFARMID, PREFERENCE_ID_LOGONPROCESS, PREFERENCE_ID_SECCONFIG, PREFERENCE_ID_VAULTPOLICY, 
		PREFERENCE_ID_USERCREATIONPOLICY, PREFERENCE_ID_AFARIASTATUS, PREFERENCE_ID_HTTPSSTATUS, 
		PREFERENCE_ID_PASSCODESTATUS, PREFERENCE_ID_ISUSERREGISTERED, PREFERENCE_ID_PREFERRED_CHANNEL, 
		PREFERENCE_ID_CHANNEL, PREFERENCE_ID_SUPSERVERDOMAIN, PREFERENCE_ID_MOBILEUSER,
		PREFERENCE_ID_ACTIVATIONCODE, PREFERENCE_ID_USERNAME, PREFERENCE_ID_PASSWORD, PREFERENCE_ID_GATEWAYCLIENT, PREFERENCE_ID_PINGPATH, 
		PREFERENCE_ID_MOBILEPLACE, PREFERENCE_CLIENT_VERSION, PREFERENCE_ID_GWONLY
	}

	/**
	 * Channel values.
	 * 
	 */
	public enum Channel {
		/**
		 * Stored by name in preferences and parsed with valueOf in initLogonContext;
		 * changeBackendPassword builds the URL itself only for REST.
		 */
		IMO, REST, GATEWAY
	}

	/**
	 * DVPasscodeType values.
	 * 
	 */
	public enum DVType {
		/**
		 * Stored by name under PREFERENCE_ID_VAULTPOLICY. createStore and
		 * changeApplicationPassword toggle only the default* pair; the always* values are set only
		 * by setDefaultPasscodePolicy.
		 */
		defaultoff, defaulton, alwaysoff, alwayson
	}

	/**
	 * UserCreationPolicy values.
	 * 
	 */
	public enum UserCreationPolicy {
		/**
		 * certificate selects the Afaria credential type when credentials are pushed to MCIM;
		 * manual and automatic use Basic.
		 */
		manual, automatic, certificate
	}

	/**
	 * AfariaStatus values.
	 * 
	 */
	public enum AfariaStatus {

		/**
		 * Preferences store the constant name, not the number. The numbers run 0 to 10 in
		 * declaration order and are exposed only through getPosition.
		 */
		kAfariaStatusProvisionComplete(0), kAfariaStatusProvisionedPartially(
				1), kAfariaStatusProvisionDataNotAvailable(2), kAfariaStatusProvisionRequestedFromAfaria(
				3), kAfariaStatusProvisionAfariaNotInstalled(4), kAfariaStatusProvisionUrlNotFromAfaria(
				5), kAfariaStatusProvisionDataVaultLocked(6), kAfariaStatusProvisionUnexpectedError(
				7), kAfariaStatusProvisionFormatError(8), kAfariaStatusSettingsProvisioningNotImplemented(
				9), kAfariaStatusCredentialsNeeded(10);

		private AfariaStatus(int id) {
			this.position = id;
		}

		public int getPosition() {
			return this.position;
		}

		/**
		 * Explicit numeric ID passed to the constructor of each constant.
		 */
		private int position;
	}

	/**
	 * MCIMStatus values.
	 * 
	 */
	public enum MCIMStatus {
		/**
		 * Stored by name under PREFERENCE_ID_MCIMSTATUS and parsed with valueOf in
		 * initLogonContext, so stored strings must match these names exactly.
		 */
		mcimSkipped, mcimInvalidPin, mcimValidPin, mcimNoPin, mcimProvisionComplete, mcimProvisionedCredentials, mcimProvisionedLogonData,
		mcimNotInstalled, mcimProvisionUnexpectedError, mcimNoInformation
	}
}
