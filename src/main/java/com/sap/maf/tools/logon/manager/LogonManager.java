/*
 * Runs an Android app's registration, vault unlock and logout by sitting between a logon view, the
 * LogonCore singleton and the app's LogonListener. The single instance registers itself as the
 * core's listener when built, and init must run before anything else to store the context, app id
 * and listener and fill the shared field map. onLogonContextUpdated starts resolveLogonContext on
 * a new thread, which then registers, unlocks the vault or deregisters depending on the context's
 * flags. That worker blocks in the on...Input methods through wait on this object until
 * onPasswordGiven or the passcode timeout sets userInputReceived and calls notifyAll. The core
 * reports back through registrationFinished, which keeps trying to create the secure store until
 * it succeeds or times out, and results reach the app via onLogonFinished or onLogonFailed.
 */
package com.sap.maf.tools.logon.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.sap.maf.tools.logon.configurator.LogonConfigurationVisitor;
import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.reg.IMOChannelReflection;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.maf.tools.logon.logonui.LogonView;
import com.sap.maf.tools.logon.logonui.SSOPasscodeEntryDialog;
import com.sap.maf.tools.logon.logonui.api.CertificateProvider;
import com.sap.maf.tools.logon.logonui.api.CertificateProviderException;
import com.sap.maf.tools.logon.logonui.api.CertificateProviderListener;
import com.sap.maf.tools.logon.logonui.api.LogonListener;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFToast;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.clientHubSLL.ClientHubException;
import com.sap.smp.client.mobileplace.AuthConfig;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.X509KeyManager;

/**
 * A class to manage the logon, implemented as a singleton. <br/>
 * The input fields and the initial default values which we get from the server
 * can be fetched with the LogonContext.getLogonFields() and
 * LogonContext.getDefaultValues().
 * 
 * Example usage: <blockquote>
 * 
 * <pre>
 * 
 * 
 * lgMgr = LogonManager.getInstance();
 * try {
 * 	lgMgr.init(listener, getBaseContext(), getApplication().getPackageName());
 * } catch (LogonManagerException e1) {
 * 	if (SHOW_DEBUG_OUTPUT) {
 * 		MAFLogger.e(LOG_TAG, e1.getMessage());
 * 	}
 * }
 * lgMgr.handleLogon();
 * 
 * <pre>
 * <blockquote>
 */
public class LogonManager implements LogonCoreListener, LogonContextListener {

	/**
	 * Lets a caller block until a CertificateProvider answers: the caller locks this listener,
	 * calls getCertificate, then waits until isNotified turns true. Success hands the key manager
	 * to the core, and failure keeps the provider's code and message so the caller can throw them.
	 * The Context argument is not kept.
	 */
	public class MyCertificateProviderListener implements CertificateProviderListener {
		/**
		 * The waiting loops test this flag, not notify alone, so a callback that arrives before
		 * wait starts, or a spurious wakeup, neither stalls the caller nor lets it go early.
		 */
		private boolean isNotified = false;
		/**
		 * Starts true and only onGetCertificateFailure sets it false, so it has meaning only once
		 * isNotified is true.
		 */
		private boolean isSuccess = true;
		private int eCode;      //error code
		private String eMsg;    //error message

		public MyCertificateProviderListener(Context context){
		}

		@Override
		public void onGetCertificateSuccess(X509KeyManager keyManager) {
			// The certificate is installed in the core before the flags change, so a woken caller
			// can go on to register straight away.
			lgCore.setCertificate(keyManager);
			isSuccess = true;
			isNotified = true;
			// notify needs this monitor. Each listener instance has a single waiting caller, so
			// notify is enough here.
			synchronized (this) {
				notify();
			}
		}

		public boolean isNotified() {return isNotified;}

		public boolean isSuccess() {return isSuccess;}

		public int getErrorCode() {return eCode;}

		public String getErrorMsg() {return eMsg;}

		@Override
		public void onGetCertificateFailure(int errorCode, String errorMsg) {
			// All result fields are written before notify, so the waiting thread reads the final
			// code and message once it wakes.
			isSuccess = false;
			isNotified = true;
			eCode = errorCode;
			eMsg  = errorMsg;
			synchronized (this) {
				notify();
			}
		}
	}

	/**
	 * Carries a string error code apart from the message. The code is either one of the constants
	 * below or a number turned into text, and onLogonFailed uses it to pick the text shown to the
	 * user.
	 */
	public static class LogonManagerException extends Exception {
		private static final long serialVersionUID = -2239070213732599113L;

		private final String errorCode;

		public String getErrorCode() {
			return errorCode;
		}

		public LogonManagerException(String errorCode, String message) {
			super(message);
			this.errorCode = errorCode;
		}

		public LogonManagerException(String errorCode, String message, Throwable throwable) {
			super(message, throwable);
			this.errorCode = errorCode;
		}
	}

	// timeout of the passcode screen
	private final int passcodeScreenTimeout = 1000 * 60 * 15;  // 15 minutes

	// error types as a result of logon and unlock store processes
	private static final String ERROR_INVALID_VAULT_PASSWORD = "ERROR_INVALID_VAULT_PASSWORD";
	/**
	 * These codes are handed to listeners as errorCode. Only some have an entry in errorStringMap;
	 * ERROR_INVALID_VAULT_PASSWORD, ERROR_UNLOCK_VAULT, ERROR_REMOVE_VAULT,
	 * ERROR_SSO_PASS_UNEXPECTED and ERROR_UNDEFINED_UI_FIELD do not, so onLogonFailed shows the
	 * general "Registration failed!" text for them.
	 */
	private static final String ERROR_IN_LOGON_FIELDS = "ERROR_IN_LOGON_FIELDS";
	private static final String ERROR_UNLOCK_VAULT = "ERROR_UNLOCK_VAULT";
	private static final String ERROR_REMOVE_VAULT = "ERROR_REMOVE_VAULT";
	private static final String ERROR_PASSCODE_TIMEOUT                          	= "PASSCODE_TIMEOUT"; 
	private static final String ERROR_INVALID_SSO_PASSCODE                      	= "ERROR_INVALID_SSO_PASSCODE";
	private static final String ERROR_SSO_PASS_USER_CANCELLED_OPERATION         	= "ERROR_SSO_PASS_USER_CANCELLED_OPERATION";
	private static final String ERROR_SSO_PASS_USER_FORGOT                      	= "ERROR_SSO_PASS_USER_FORGOT";
	private static final String ERROR_SSO_PASS_UNEXPECTED                       	= "ERROR_SSO_PASS_UNEXPECTED";
	private static final String ERROR_AFARIA_CLIENT_NOT_AVAILABLE               	= "ERROR_AFARIA_CLIENT_NOT_AVAILABLE";

	private static final String ERROR_UNDEFINED_UI_FIELD = "ERROR_UNDEFINED_UI_FIELD";

	/**
	 * The Constant LOG_TAG specifies the tag to to identify your log messages
	 */
	private static final String LOG_TAG = "LOGON_MANAGER";

	// hardcoded regular expressions used for input validation
	private static final String REGEXP_SERVER_URL = "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$";
	/**
	 * Accepts ports 1 to 65535 with no leading zero. "8080" matches the four-digit branch. "65536"
	 * fails because after "6553" only 0 to 5 may follow. "0" and "080" fail because every branch
	 * starts with 1 to 9.
	 */
	private static final String REGEXP_SERVER_PORT = "^([1-9]|[1-9][0-9]|[1-9][0-9][0-9]|[1-9][0-9][0-9][0-9]|[1-5][0-9][0-9][0-9][0-9]|6[0-4][0-9][0-9][0-9]|65[0-4][0-9][0-9]|655[0-2][0-9]|6553[0-5])$";
	/**
	 * An optional leading slash, then one or more allowed characters, each of which may be
	 * followed by a slash, then an optional '?' and more characters without slashes. For example
	 * "/path/to?x=1" matches.
	 */
	private static final String REGEXP_URL_SUFFIX ="^[/]?([a-zA-Z0-9\\$;:@&\\-\\+!\\*'\\(\\),_=%\\.][/]?)+[\\?]?([a-zA-Z0-9\\$;:@&\\-\\+!\\*'\\(\\),_=%\\.])*";

	// error codes mappings
	private static Map<Integer, String> errorIntMap = new HashMap<Integer, String>();
	/**
	 * Looked up by onLogonFailed only when the error code does not parse as an integer, and also
	 * by onSecureStorePasswordChanged.
	 */
	private static Map<String, String> errorStringMap = new HashMap<String, String>();

	private static final String EMPTY = "";
	/**
	 * isAfariaAvailable asks the PackageManager for this package name.
	 */
	private static final String AFARIA_PACKAGE_NAME = "com.Android.Afaria";

	/** The Constant AUTH_CONF_KEY. */
	private static final String AUTH_CONF_KEY = "AUTH_CONF_";

	/**
	 * This structure holds the mapping between integer based error codes to
	 * messages.
	 */
	static {
		// Keys mix HTTP status codes with the core's own numeric codes. onLogonFailed consults
		// this map only when the error code string parses as an integer.
		errorIntMap.put(22, "Can not register. URL is not permitted!");
		errorIntMap.put(-1, "Registration failed: no server response!");
		errorIntMap.put(-3, "IMO library isn't found!");
		errorIntMap.put(70003, "Registration failed: unknown error!");
		errorIntMap.put(70004, "No registration listener!");
		errorIntMap.put(70009, "No CAPTCHA listener!");
		errorIntMap.put(80001, "Http error!");
		errorIntMap.put(80002, "Parser error!");
		errorIntMap.put(80003, "Host is unreachable!");
		errorIntMap.put(80004, "User authentication error!");
		errorIntMap.put(400, "Http error: Bad request!");
		errorIntMap.put(401, "Http error: Unauthorized!");
		errorIntMap.put(403, "Http error: Forbidden!");
		errorIntMap.put(404, "Http error: Not found!");
	}

	static {
		// Also holds the two app passcode change codes, which are passed as plain literals rather
		// than constants and are read by onSecureStorePasswordChanged.
		errorStringMap.put(ERROR_IN_LOGON_FIELDS, "At least one of the input fields contains invalid data!");
		errorStringMap.put(ERROR_PASSCODE_TIMEOUT, "Timeout has expired on App Passcode input!");
		errorStringMap.put(ERROR_INVALID_SSO_PASSCODE, "Invalid SSO Passcode!");
		errorStringMap.put(ERROR_SSO_PASS_USER_CANCELLED_OPERATION, "User cancelled the SSO Passcode entry operation!");
		errorStringMap.put(ERROR_SSO_PASS_USER_FORGOT, "User forgot the SSO Passcode!");
		errorStringMap.put(ERROR_AFARIA_CLIENT_NOT_AVAILABLE, "Afaria client is not available!");
		errorStringMap.put("ERROR_APP_PASS_INVALID_CREDENTIALS", "Invalid credentials for App Passcode change");
		errorStringMap.put("ERROR_APP_PASS_USER_CANCELLED_OPERATION", "User cancelled the App Passcode change operation");
	}

	/**
	 * The Inner class SingletonHolder to implement correct and efficient lazy
	 * loading approach.
	 */
	private static class SingletonHolder {

		/** The Constant INSTANCE of LogonManager. */
		public static final LogonManager INSTANCE = new LogonManager();
	}

	/** The core for handling the low level logon operations. */
	private final LogonCore lgCore;

	/** The last state of Logon Manager. */
	private LogonContext lgCtx;

	/** The authConfs. */
	private List<AuthConfig> authConfs;

	/** The ctx. */
	private Context ctx;

	/** The appId. */
	private String appId;

	/**
	 * Static, so it is shared by every user of the class. Set or cleared only by
	 * registerCertificateProvider, and a null value makes every certificate step skip the
	 * provider.
	 */
	private static CertificateProvider certProv;

	// set when the MCIM passcode handling is done
	private boolean mcimReady = false;

	/**
	 * Stays null when the reflective construction in init throws. doIMOVault calls it on the IMO
	 * channel.
	 */
	private IMOChannelReflection imoChannel; 
	/**
	 * Copied from the context at the start of each resolveLogonContext and changed by
	 * setHttpsConnection. doIMOVault reads it to decide whether to run the channel's HTTPS
	 * procedure.
	 */
	private boolean isHttpsConnection = false;

	/**
	 * Delivers listener callbacks off the resolving thread when resolveLogonContext runs async. It
	 * also runs onSSOPinExpired, so the resolving thread can block while the dialog is shown.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	private LogonListener logonListener = null;

	private LogonView logonView = null;

	/**
	 * Guarded by this object's monitor. Each on...Input method resets it to false and waits, and
	 * onPasswordGiven or the timeout runnable sets it to true and calls notifyAll.
	 */
	private boolean userInputReceived = false;

	private Map<LogonCore.SharedPreferenceKeys, Boolean> fieldVisibility = new HashMap<LogonCore.SharedPreferenceKeys, Boolean>();

	/**
	 * Assigned in init. Every logging branch that takes the supportability path relies on it.
	 */
	private ClientLogger smpLogger;

	//this variable is intended to be true if we are during the 2nd attempt of the logon process. 
	private boolean secondAttempt = false;

	/** The support fields. fully set */
	private final Map<String, LogonField> supFields = new HashMap<String, LogonField>();
	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance, so the timeout
	 * runs on that thread.
	 */
	private final Handler timeOutHandler = new Handler();
	/**
	 * Posted by registrationFinished after a successful registration and removed once the store is
	 * created. If it fires first, it ends the passcode wait, deregisters through the logout branch
	 * of internalResolveLogonContext and reports PASSCODE_TIMEOUT.
	 */
	private final Runnable timeOutRunnable = new Runnable() {

		@Override
		public void run() {
			// Set first so that internalResolveLogonContext takes its logout branch and calls
			// deregister instead of registering again.
			lgCtx.setAtLogout(true);
			// Ends the passcode loop in registrationFinished and releases its pending prompt.
			lgCtx.setAtPasscodeInput(false);
			// Wakes the thread blocked in onIsPasswordInput. When registrationFinished's loop
			// rechecks isAtPasscodeInput it finds false, so no further store attempt is made.
			synchronized (LogonManager.this) {
				userInputReceived = true;
				LogonManager.this.notifyAll();
			}
			try {
				internalResolveLogonContext(lgCtx);
			} catch (LogonManagerException e) {
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Failed to resolve logon context!");
				} else {
					smpLogger.logError("Failed to resolve logon context!");
				}
			}
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "Calling onLogonFailed with timeout.");
			} else {
				smpLogger.logInfo("Calling onLogonFailed with timeout.");
			}
			// ERROR_PASSCODE_TIMEOUT has an entry in errorStringMap, so the user sees the timeout
			// text rather than the general message.
			onLogonFailed(lgCtx, ERROR_PASSCODE_TIMEOUT, new LogonManagerException(ERROR_PASSCODE_TIMEOUT,
					"Timeout has expired on passcode input."));
		}

	};

	/**
	 * Instantiates a new LogonManager. </br>This constructor automatically sets
	 * the LogonCoreListener.
	 */
	private LogonManager() {
		// The core is a singleton as well. Registering here means every registration,
		// deregistration and password callback from it lands in this instance.
		lgCore = LogonCore.getInstance();
		lgCore.setLogonCoreListener(this);
	}

	/**
	 * Handle logon proccess. </br>This method starts the whole logon procedure.
	 * 
	 * It can be used inside onCreate for example and gets the LogonContext with
	 * the necessary input fields and start the lifecycle of the logon.
	 * 
	 * 
	 * An example usage: <blockquote>
	 * 
	 * <pre>
	 * 
	 * if (lgCtx.isUserLoggedOn()) {
	 * 	this.finish();
	 * 	return;
	 * }
	 * 
	 * <pre>
	 * <blockquote>
	 */
	public void handleLogon() {
		// getInstance returns this same object, so this simply rebuilds the context from the
		// core's current state and replaces lgCtx. init must already have set ctx, logonListener
		// and logonView.
		lgCtx = LogonManager.getInstance().getLogonContext(ctx);

		// A logged-on user is reported to the listener, and the view is still handed the context
		// afterwards.
		if (lgCtx.isUserLoggedOn()) {
			logonListener.onLogonFinished("User is logged on!", true, lgCtx);
		}

		// The view chooses which screen to show. Passing this as the LogonContextListener routes
		// the user's input back through onLogonContextUpdated.
		logonView.resolveLogonContext(lgCtx, this, ctx);
	}

	/**
	 * Gets the single instance of LogonManager.
	 * 
	 * @return single instance of LogonManager
	 */
	public static LogonManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Inits the LogonManager.</br>
	 * 
	 * Pass your own LogonListener implementation to be notified if e.g. a
	 * logon finished.</br>
	 * The contract result is also given there.</br>
	 * </br>
	 * This method must be called in onCreate after the logon views have been
	 * initialized.
	 * 
	 * @param listener
	 *            A custom logon listener implementation
	 * @param ctx
	 *            The context of the activity
	 * @param appid
	 *            The application id
	 * @throws LogonManagerException
	 *             If an error occurs on initialization of the logon manager
	 */
	public void init(LogonListener listener, Context ctx, String appid) throws LogonManagerException {
		// These three fields are read by nearly every other method, which is why init has to come
		// before handleLogon or any callback.
		this.ctx = ctx;
		appId    = appid;
		this.logonListener = listener;

		// smpLogger has to exist before any branch below that logs through supportability.
		smpLogger = Supportability.getInstance().getClientLogger(ctx,
		"com.sap.smp.logonui");

		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "Initialization of input fields");
		} else {
			smpLogger.logInfo("Initialization of input fields");
		}
		// hard coded validation rules apply

		// URL (Host Name of SUP Server to be pinged)
		supFields.put("SUP_SERVER_URL", new DefaultLogonField("SUP_SERVER_URL", true,
				REGEXP_SERVER_URL, 2048));

		// Backend values
		supFields.put("ENDPOINTUSER", new DefaultLogonField("ENDPOINTUSER", true, null, 512));
		// The same supFields map instance is wrapped by every LogonContext built in
		// getLogonContextFromCore. Values written there, or cleared in registrationFinished, are
		// therefore seen by every context handed out.
		supFields.put("ENDPOINTPASSWORD", new DefaultLogonField("ENDPOINTPASSWORD", true, null,255));
		supFields.put("AFARIAUSER", new DefaultLogonField("AFARIAUSER", false, null, 512));
		supFields.put("AFARIAPASSWORD", new DefaultLogonField("AFARIAPASSWORD", false, null, 255));

		// Activation Code values	
		supFields.put("USERNAME", 	new DefaultLogonField("USERNAME", false, null,128));
		supFields.put("ACTIVATIONCODE", 	new DefaultLogonField("ACTIVATIONCODE", false, null,10));

		// for setting the password on the vault also needed in online mode
		supFields.put("GENERAL_VAULT_PASSWORD", 	new DefaultLogonField("GENERAL_VAULT_PASSWORD", false, null,255));

		//We define for each server client additional field for SUP Domain/ client and Security configuration
		supFields.put("SUP_SERVER_PORT", new DefaultLogonField("SUP_SERVER_PORT", true,
				REGEXP_SERVER_PORT, 5));
		supFields.put("SUP_SERVER_FARMID", new DefaultLogonField("SUP_SERVER_FARMID", false, null, 255));
		supFields.put("SECURITYCONFIG", new DefaultLogonField("SECURITYCONFIG", false, null, 255));
		supFields.put("URL_SUFFIX", new DefaultLogonField("URL_SUFFIX", false,
				REGEXP_URL_SUFFIX, 2048));
		// Read by internalResolveLogonContext on the MCIM registration path and by onLogonFailed
		// for the 401 second-attempt check.
		supFields.put("MCIMPASSCODE", new DefaultLogonField("MCIMPASSCODE", false,
				null, 255));
		supFields.put("GATEWAYCLIENT", new DefaultLogonField("GATEWAYCLIENT", false, null, 128));
		supFields.put("DOMAIN", new DefaultLogonField("DOMAIN", false, null, 128));
		supFields.put("SUP_PINGPATH", new DefaultLogonField("SUP_PINGPATH", false,
				REGEXP_URL_SUFFIX, 2048));

		try {
			// A missing class is logged only as info, since this channel library may be absent.
			// imoChannel then stays null, as it does for the other two failures.
			imoChannel = new IMOChannelReflection();
		} catch (ClassNotFoundException e) {
			String logMsg = e.getLocalizedMessage() + " library is missing.";
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, logMsg);
			} else {
				smpLogger.logInfo(logMsg);
			}
		} catch (InstantiationException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		} catch (IllegalAccessException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		}

		// The core is initialised last, after the field map and the channel are ready.
		lgCore.init(ctx, appid);
	}

	/**
	 * Wraps any core failure as ERROR_UNLOCK_VAULT, and keeps the core exception as the cause.
	 */
	public void lockVault() throws LogonManagerException {
		try {
			this.lgCore.lockStore();
		} catch (LogonCoreException e) {
			throw new LogonManagerException(ERROR_UNLOCK_VAULT, "Vault couldn't be locked!", e);
		}
	}

	/**
	 * Stores the flag under the core's passcode-status key in MAF_PREFERENCE_FILE. commit writes
	 * synchronously, so getPasscodeState sees the new value straight away.
	 */
	public void setPasscodeState(boolean state) {
		SharedPreferences preferences = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), state);
		e.commit();
	}
	/**
	 * Defaults to true. When the key is absent, true is also written back so later reads find an
	 * explicit value.
	 */
	public boolean getPasscodeState() {
		SharedPreferences preferences = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		boolean passcode = true;
		if(preferences.contains(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString())) {
			passcode = preferences.getBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(),true);
		} else {
			SharedPreferences.Editor e = preferences.edit(); 
			e.putBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(),true); 
			e.commit();    
		}
		return passcode;
	}
	/**
	 * finish the complete onboarding process asynchronosly
	 * 
	 * @param logonContext current logon state
	 * @param logonCtxListener callers listener
	 */
	public void resolveLogonContextAsync(final LogonContext logonContext, final LogonContextListener logonCtxListener) {
		// Only the listener callbacks go to the thread pool. The resolving itself, including any
		// blocking wait for user input, still runs on the calling thread, which
		// onLogonContextUpdated supplies as a new thread.
		resolveLogonContext(logonContext, logonCtxListener, true);
	}

	/**
	 * finish the complete onboarding process. This is the heart of the onboarding/logon process. All goes through here.
	 * 
	 * @param logonContext current logon state
	 * @param logonCtxListener callers listener
	 * @param async true, if the listener callbacks should be delivered on the thread pool, else on the calling thread
	 */
	private void resolveLogonContext(final LogonContext logonContext, final LogonContextListener logonCtxListener, final boolean async){
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "start onboarding process");
		} else {
			smpLogger.logInfo("start onboarding process");
		}
		// Both arguments are checked before any state changes. A null throws
		// IllegalArgumentException instead of being reported through a listener.
		if (logonContext == null) {
			throw new IllegalArgumentException("LogonContext must not be null");
		}

		if (logonCtxListener == null) {
			throw new IllegalArgumentException("LogonContextListener must not be null");
		}

		isHttpsConnection = logonContext.isServerHttps();

		try {
			// lgCtx is replaced here, so the timeout runnable, onPasswordGiven and the other
			// callbacks work on the context being resolved.
			lgCtx = logonContext;
			logonContext.setApplicationContext(ctx);
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "internal resolve started");
			} else {
				smpLogger.logInfo("internal resolve started");
			}
			// May block for user input and may throw. On the registration branch it ends with the
			// core's register call, and the result then arrives later through registrationFinished
			// rather than through this method.
			internalResolveLogonContext(logonContext);
			/**
			 * If logout is requested, the listener gets a new LogonContext with
			 * the LogonConnection used on logout.
			 */
			if (logonContext.isAtLogout()) {
				// After logout, the listener gets a fresh context built from core state that
				// carries the logout connection, not the context it passed in.
				final LogonContext emptyLogonContext = getLogonContext(null);
				emptyLogonContext.setLogonConnection(LogonConnection.getInstanceOnLogout());

				if (async) {
					threadPool.execute(new Runnable() {

						@Override
						public void run() {
							logonCtxListener.onLogonCanceled(emptyLogonContext);
						}
					});
				} else {
					logonCtxListener.onLogonCanceled(emptyLogonContext);
				}
			} else {
				// MCIM pin expiration handling
				if (logonContext.isAtVaultScreen()) {
					boolean revokedFlag = false;
					// The flag is set when the core already holds an invalid-pin MCIM state.
					if (LogonCore.MCIMStatus.mcimInvalidPin.equals(LogonCore.getInstance().getLogonContext().getMCIMState())) {
						revokedFlag = true;
					}
					// Counts as expired only when the ClientHub library is present and available,
					// the core holds no SSO pin, and MCIM was not skipped.
					boolean isMCIMPinExpired = ClientHubAccessHelper.getInstance().isLibrary() && 
					ClientHub.getInstance().isAvailable() &&
					lgCore.getLogonContext().getSSOPin() == null &&
					!LogonCore.MCIMStatus.mcimSkipped.equals(lgCore.getLogonContext().getMCIMState());
					// A skipped MCIM state suppresses both the expired case and the revoked case,
					// so the dialog is not shown after a skip.
					if (isMCIMPinExpired || (revokedFlag && !LogonCore.MCIMStatus.mcimSkipped.equals(lgCore.getLogonContext().getMCIMState()))) 
					{
						// The dialog callback runs on the pool so that this thread can block
						// below. The wait ends only when notifyManager sets mcimReady.
						threadPool.execute(new Runnable() {
							@Override
							public void run() {
								logonCtxListener.onSSOPinExpired();
							}
						});
						synchronized (this) {
							// Reset before waiting, so a notifyManager call left over from an
							// earlier round does not let this wait pass at once.
							mcimReady = false;
							while (mcimReady == false) {
								try {
									wait();	
								} catch (InterruptedException e) {
									if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
										MAFLogger.e(LOG_TAG, "Manager is interrupted!");
									} else {
										smpLogger.logError("Manager is interrupted!");
									}
								}
							}
						}
						// store sso passcode state
						SharedPreferences preferences = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
						SharedPreferences.Editor e = preferences.edit(); 
						// The state is stored under its enum name, taken after the dialog has run.
						e.putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), 
								lgCore.getLogonContext().getMCIMState().toString()); 
						e.commit();
						// check MCIM state again
						final LogonCore.MCIMStatus mcimstate = lgCore.getLogonContext().getMCIMState();
						// Valid pin, provision complete and provisioned logon data count as
						// success. Otherwise invalid pin gives ERROR_INVALID_SSO_PASSCODE, a
						// cancelled dialog gives the cancel code, a forgot request gives the
						// forgot code, and any other state that is not skipped gives
						// ERROR_SSO_PASS_UNEXPECTED. A skipped state tells the core to skip and
						// goes on to onLogonFinished.
						if (!LogonCore.MCIMStatus.mcimValidPin.equals(mcimstate)
								&& !LogonCore.MCIMStatus.mcimProvisionComplete.equals(mcimstate)
								&& !LogonCore.MCIMStatus.mcimProvisionedLogonData.equals(mcimstate)
						) {
							if (LogonCore.MCIMStatus.mcimInvalidPin.equals(mcimstate)) {
								throw new LogonManagerException(ERROR_INVALID_SSO_PASSCODE, "invalid pin");
							} else {
								if (SSOPasscodeEntryDialog.isCanceled()) {
									throw new LogonManagerException(ERROR_SSO_PASS_USER_CANCELLED_OPERATION, "user canceled operation");
								} else if (!LogonCore.MCIMStatus.mcimSkipped.equals(mcimstate)) {
									if (SSOPasscodeEntryDialog.isForgot()) {
										throw new LogonManagerException(ERROR_SSO_PASS_USER_FORGOT, "user forgot sso pin");
									} else {
										throw new LogonManagerException(ERROR_SSO_PASS_UNEXPECTED, "unexpected error");
									}
								} else {
									LogonCore.getInstance().skipSSOPasscode();
								}
							}
						} else {
							if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
								MAFLogger.i(LOG_TAG, "MCIM pin is correct");
							} else {
								smpLogger.logInfo("MCIM pin is correct");
							}
						}
					} 
					if (async) {
						threadPool.execute(new Runnable() {
							@Override
							public void run() {
								logonCtxListener.onLogonFinished(logonContext);
							}
						});
					} else {
						logonCtxListener.onLogonFinished(logonContext);
					}
				}
			}
		} catch (DataVaultException dvEx) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Vault password error!", dvEx);
			} else {
				smpLogger.logError("Vault password error!");
			}
			if (async) {
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						logonCtxListener.onLogonFailed(logonContext, dvEx.getMessage(), dvEx);
					}
				});
			} else {
				logonCtxListener.onLogonFailed(logonContext, dvEx.getMessage(), dvEx);
			}
		} catch (final LogonManagerException e) {
			// The cause's message is added to the log line only; the listener gets the exception's
			// own error code.
			String logonFailedMsg = "Calling onLogonFailed, " + e.getMessage();
			if (e.getCause() != null)
				logonFailedMsg = logonFailedMsg + ", " + e.getCause().getMessage();  
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, logonFailedMsg);
			} else {
				smpLogger.logInfo(logonFailedMsg);
			}
			if (async) {
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						logonCtxListener.onLogonFailed(logonContext, e.getErrorCode(), e);
					}
				});

			} else {
				logonCtxListener.onLogonFailed(logonContext, e.getErrorCode(), e);
			}
		} catch (final LogonCoreException e) {
			// A LogonCoreException is logged and reported to the listener as a failure.
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Failed to validate SSO Pincode from MCIM!");
			} else {
				smpLogger.logError("Failed to validate SSO Pincode from MCIM!");
			}
			if (async) {
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						// Every core exception on this path is reported under
						// ERROR_SSO_PASS_UNEXPECTED, whatever its own code.
						logonCtxListener.onLogonFailed(logonContext, ERROR_SSO_PASS_UNEXPECTED, e);
					}
				});
			} else {
				logonCtxListener.onLogonFailed(logonContext, ERROR_SSO_PASS_UNEXPECTED, e);
			}
		}
	}

	/**
	 * When no context has been resolved yet, it is rebuilt from the core. Setting the logout flag
	 * makes internalResolveLogonContext deregister, and after that the store and any stored
	 * provider certificate are removed.
	 */
	public void resolveLogout() throws LogonManagerException {
		if(this.lgCtx == null)
			this.lgCtx = this.getLogonContextFromCore(ctx);
		if(this.lgCtx != null) {
			this.lgCtx.setAtLogout(true);
			internalResolveLogonContext(lgCtx);
		}
		// remove the vault and the stored certificate
		try {
			// Failing to remove the store aborts with ERROR_REMOVE_VAULT. A failure to delete the
			// certificate is only logged, and the steps after it still run.
			lgCore.removeStore();
			if (LogonManager.certProv != null) {
				LogonManager.certProv.deleteStoredCertificate();
			}
		} catch(LogonCoreException ec) {
			throw new LogonManagerException(ERROR_REMOVE_VAULT, "Vault couldn't be removed!",ec);
		} catch (CertificateProviderException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Delete stored certificate error!", e);
			} else {
				smpLogger.logError("Delete stored certificate error!");
			}
		}

		if (this.lgCtx != null) {
			//Remove all token entries
			CookieSyncManager.createInstance(lgCtx.getApplicationContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}

		if (this.lgCtx != null) {
			// The flags are cleared so that the next resolve is not taken for another logout or
			// vault unlock.
			this.lgCtx.setAtLogout(false);
			this.lgCtx.setAtVaultScreen(false);
			this.lgCtx.setAtPasscodeInput(false);
		}
	}

	/* ****************************************************************
	 * auxiliary methods for internal use only
	 * ****************************************************************
	 */
	
	/**
	 * finish the registration process for IMO regsitration
	 * 
	 * @param logonContext
	 *            state to resolve
	 * @throws LogonManagerException
	 *             exception while resolving
	 */
	private void doIMOVault(LogonContext logonContext) throws LogonManagerException {
		// Runs after registration over the IMO channel. If the unlock fails while the store still
		// exists, the vault password is wrong and an exception is thrown. If the store no longer
		// exists, the IMO user is deleted and the method carries on without throwing.
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "Unlock DataVault process started");
		} else {
			smpLogger.logInfo("Unlock DataVault process started");
		}

		checkFieldValues(logonContext, "GENERAL_VAULT_PASSWORD");
		try {
			String vaultPassword = logonContext.getLogonField("GENERAL_VAULT_PASSWORD").getStrValue();
			lgCore.unlockStore(vaultPassword);
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "DataVault successfully unlocked");
			} else {
				smpLogger.logInfo("DataVault successfully unlocked");
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getMessage(), e);
			} else {
				smpLogger.logError(e.getMessage(), e);
			}
			// The store still existing tells a wrong password apart from a store that is gone,
			// since only the first case has to be reported to the caller.
			if(lgCore.isStoreAvailable()) {
				throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Invalid vault password", e);
			} else { // the store is gone, so remove the IMO user as well
				try {
					imoChannel.deleteIMOUser();
				} catch (IllegalArgumentException iaex) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, iaex.getLocalizedMessage());
					} else {
						smpLogger.logError(iaex.getLocalizedMessage());
					}
				}
			}
		}

		// The HTTPS step runs only for HTTPS connections, and its failures are logged without
		// stopping the client start.
		if (isHttpsConnection) {
			try {
				imoChannel.httpsProcedure(this);
			} catch (IllegalArgumentException iaex) {
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, iaex.getLocalizedMessage());
				} else {
					smpLogger.logError(iaex.getLocalizedMessage());
				}
			}
		}

		try {
			// Failures to start the client through reflection are only logged, so the unlock still
			// counts as done.
			imoChannel.startClient();
		} catch (IllegalArgumentException iaex) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, iaex.getLocalizedMessage());
			} else {
				smpLogger.logError(iaex.getLocalizedMessage());
			}
		} catch (IllegalAccessException iaex) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, iaex.getLocalizedMessage());
			} else {
				smpLogger.logError(iaex.getLocalizedMessage());
			}
		} catch (InvocationTargetException iaex) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, iaex.getLocalizedMessage());
			} else {
				smpLogger.logError(iaex.getLocalizedMessage());
			}
		} 

	}
	/**
	 * finish the registration process for REST registration
	 * 
	 * @param logonContext
	 *            state to resolve
	 * @throws LogonManagerException
	 *             exception while resolving
	 */
	private void doRESTVault(LogonContext logonContext) throws LogonManagerException {
		// Unlocks over the REST channel. When the passcode is off, null is passed as the password.
		// If the unlock fails and the store is gone, the logout branch runs first, and in both
		// cases ERROR_INVALID_VAULT_PASSWORD is thrown.
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "Unlock DataVault process started");
		} else {
			smpLogger.logInfo("Unlock DataVault process started");
		}

		checkFieldValues(logonContext, "GENERAL_VAULT_PASSWORD");
		try {
			String vaultPassword = logonContext.getLogonField("GENERAL_VAULT_PASSWORD").getStrValue();
			// With the passcode off, any typed value is ignored and the core receives null.
			if (!logonContext.getPasscodeState()) {
				vaultPassword=null;
			}
			lgCore.unlockStore(vaultPassword);
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "DataVault successfully unlocked");
			} else {
				smpLogger.logInfo("DataVault successfully unlocked");
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getMessage(), e);
			} else {
				smpLogger.logError(e.getMessage(), e);
			}
			// The logout resolution deregisters from the server before the exception reaches the
			// listener.
			if(!lgCore.isStoreAvailable()) {
				logonContext.setAtLogout(true);
				internalResolveLogonContext(logonContext);
			}
			throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Invalid vault password", e);
		}
	}

	/**
	 * Used for any channel other than REST and IMO. Both failure cases throw
	 * ERROR_INVALID_VAULT_PASSWORD, and only the message tells a wrong password from a deleted
	 * vault.
	 */
	private void doVault(LogonContext logonContext) throws LogonManagerException {
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "Unlock DataVault process started");
		} else {
			smpLogger.logInfo("Unlock DataVault process started");
		}

		checkFieldValues(logonContext, "GENERAL_VAULT_PASSWORD");
		try {
			String vaultPassword = logonContext.getLogonField("GENERAL_VAULT_PASSWORD").getStrValue();
			lgCore.unlockStore(vaultPassword);
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "DataVault successfully unlocked");
			} else {
				smpLogger.logInfo("DataVault successfully unlocked");
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getMessage(), e);
			} else {
				smpLogger.logError(e.getMessage(), e);
			}
			if(lgCore.isStoreAvailable()) {
				throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Invalid vault password", e);
			} else {
				throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Vault has been deleted.", e);
			}
		}
	}

	/**
	 * Check if the given fields in the logon context are valid.
	 * 
	 * @param logonContext
	 *            the logon context
	 * @param valuesToValidate
	 *            the values to validate
	 * @throws LogonManagerException
	 *             the logon manager exception
	 */
	private void checkFieldValues(LogonContext logonContext, String... valuesToValidate) throws LogonManagerException {
		// An unknown field name throws ERROR_UNDEFINED_UI_FIELD at once. A field that is not
		// already VALID runs validateField, and a true result counts as an error. For example,
		// with field A VALID and field B returning true, the method throws ERROR_IN_LOGON_FIELDS.
		boolean errorInFields = false;

		// Check if all set fields are valid
		for (String field : valuesToValidate) {
			LogonField logonField = logonContext.getLogonField(field);
			if (logonField == null) {
				throw new LogonManagerException(ERROR_UNDEFINED_UI_FIELD, "Unknown field: " + field);
			}
			if (!logonField.getValidationState().equals(LogonField.ValidationStateEnum.VALID)) {
				// Once one field has flagged an error, later fields are not validated, but they
				// are still checked to exist.
				if (!errorInFields)
					errorInFields = logonField.validateField();
			}
		}

		// If there is at least one invalid field, throw an exception
		if (errorInFields) {
			throw new LogonManagerException(ERROR_IN_LOGON_FIELDS, "At least one of the input fields contains invalid data");
		}
	}

	/**
	 * Internal helper method which actually resolves the logon context. </br>by
	 * considering the input values and call the LogonCore if necessary.
	 * 
	 * @param logonContext
	 *            the logon context
	 * @throws LogonManagerException
	 *             the logon manager exception
	 */
	private void internalResolveLogonContext(LogonContext logonContext) throws LogonManagerException {
		// Run a configuration visitor on the auth configs until one accepts it
		if (authConfs != null) {
			// Each AuthConfig is visited in list order, and the first one whose accept returns
			// true stops the loop. The visitor is given lgCtx, not the logonContext parameter.
			for (AuthConfig authConfig : this.authConfs) {
				if (authConfig.accept(new LogonConfigurationVisitor(ctx, lgCtx, appId, LogonManager.certProv))) {
					break;
				}
			}
		}

		// The flags are read once here and pick one branch. Not registered and not logging out
		// means register; at the vault screen and not logging out means unlock; logging out means
		// deregister. Registered, not at the vault screen and not logging out does nothing.
		boolean isLogout = logonContext.isAtLogout();
		boolean isVaultScreen = logonContext.isAtVaultScreen();
		boolean isRegistered = lgCore.isRegistered();
		LogonCore.Channel registrationChannel = logonContext.getChannel();

		// Not registered yet: run the registration
		if (!isRegistered && !isLogout) {
			// first check and remove other securestore if necessary
			try {
				// Any earlier store and provider certificate are removed before a new
				// registration. Only a store failure aborts the registration.
				lgCore.removeStore();
				if (LogonManager.certProv != null) {
					LogonManager.certProv.deleteStoredCertificate();
				}
			} catch(LogonCoreException ec) {
				throw new LogonManagerException(ERROR_REMOVE_VAULT, "Vault couldn't be removed!",ec);
			} catch (CertificateProviderException e) {
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Delete stored certificate error!", e);
				} else {
					smpLogger.logError("Delete stored certificate error!", e);
				}
			}

			// SSO passcode processing and certificate
			String inputMCIMPassCode = logonContext.getLogonField("MCIMPASSCODE").getStrValue();

			// The MCIM path needs an MCIM context whose state is not skipped; every other case
			// takes the Afaria branch below.
			if (logonContext.isMcim() &&
					logonContext.getMCIMState() != LogonCore.MCIMStatus.mcimSkipped) {
				// A non-empty passcode goes to the core. A core rejection is only logged, and the
				// state re-read below decides what happens next.
				if (inputMCIMPassCode != null && inputMCIMPassCode.length() > 0) {
					try {
						lgCore.setSSOPasscode(inputMCIMPassCode.toString());
					} catch (LogonCoreException e) {
						if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
						} else {
							smpLogger.logError(e.getLocalizedMessage());
						}
					}
				} else {
					// No SSO passcode provided, cancel and return
					onLogonFailed(logonContext, ERROR_INVALID_SSO_PASSCODE,
							new LogonManagerException(ERROR_INVALID_SSO_PASSCODE, "SSO Passcode null or empty"));
					// The state is reset to no pin, and the return skips registration, so the user
					// can enter the passcode again.
					logonContext.setMCIMState(LogonCore.MCIMStatus.mcimNoPin);
					return;
				}
				
				// The context is rebuilt, because setSSOPasscode may have changed the core's MCIM
				// state. From here on the local variable refers to this new context, not to the
				// argument.
				logonContext = getLogonContextFromCore(ctx);
				// Provisioned logon data with a certificate policy uses the registered provider,
				// or falls back to the Afaria client screen if that app is installed. With any
				// other policy, only credentials are asked for.
				if (logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimProvisionedLogonData) {
					LogonCore.UserCreationPolicy userCreationPolicy = logonContext.getUserCreationPolicy();
					if (LogonCore.UserCreationPolicy.certificate.equals(userCreationPolicy)) {
						if (certProv != null) {
							getCertificateFromProvider(certProv);
						} else {
							if (isAfariaAvailable()) {
								onAfariaCredentialsInput();
							} else {
								throw new LogonManagerException(ERROR_AFARIA_CLIENT_NOT_AVAILABLE, "Afaria is not available");
							}
						}
					} else {
						onIsCredentialsInput();
					}
				} else if (logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimProvisionUnexpectedError ||
						logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimProvisionedCredentials ||
						logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimNoInformation) {
					// OnIsDataAndCredentialsInput
					onIsDataAndCredentialsInput();
				} else if (logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimInvalidPin) {
					// The core rejected the pin, so registration is abandoned in the same way as
					// the empty-passcode case.
					onLogonFailed(logonContext, ERROR_INVALID_SSO_PASSCODE,
							new LogonManagerException(ERROR_INVALID_SSO_PASSCODE, "Invalid SSO Passcode"));
					logonContext.setMCIMState(LogonCore.MCIMStatus.mcimNoPin);
					return;
				}
			}
			else {
				// Afaria registration
				LogonCore.AfariaStatus asstatus = logonContext.getAfariaState();
				// The Afaria path: a finished provision goes straight to the certificate or
				// credential check.
				if (LogonCore.AfariaStatus.kAfariaStatusProvisionComplete.equals(asstatus)) {
					onAfariaProvisioningComplete(logonContext);
				}

				// Each round sends the Afaria fields from lgCtx to the core, re-reads the state
				// and may block on a screen. For example: credentials needed, then the core
				// answers provision complete, onAfariaProvisioningComplete runs and the loop ends.
				// If the core still needs credentials, the Afaria screen is shown and the loop
				// repeats with the new input.
				while (LogonCore.AfariaStatus.kAfariaStatusCredentialsNeeded.equals(asstatus)) {
					String afariaUsername = String.valueOf(lgCtx.getLogonField("AFARIAUSER").getCharValue());
					String afariaPassword = String.valueOf(lgCtx.getLogonField("AFARIAPASSWORD").getCharValue());
					lgCore.setAfariaCredentials(afariaUsername, afariaPassword);
					asstatus = LogonCore.getInstance().getLogonContext().getAfariaState();
					logonContext = getLogonContextFromCore(ctx);
					switch (asstatus) {
					case kAfariaStatusProvisionComplete:
						onAfariaProvisioningComplete(logonContext);
						break;
					case kAfariaStatusProvisionDataNotAvailable:
						onIsDataAndCredentialsInput();
						break;
					case kAfariaStatusCredentialsNeeded:
						onAfariaCredentialsInput();
						break;
					default:
						onIsDataAndCredentialsInput();
					}
				}

				// On this path a certificate is fetched only when a provider is registered; there
				// is no fallback to the Afaria client.
				LogonCore.UserCreationPolicy userCreationPolicy = logonContext.getUserCreationPolicy();
				if (LogonCore.UserCreationPolicy.certificate.equals(userCreationPolicy)) {
					if (certProv != null) {
						getCertificateFromProvider(certProv);
					}
				}
			}

			// show the progress dialog while registering
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logonView.showProgress(ctx);
				}
			});
			// The progress view is posted to the UI thread because this method runs on a worker
			// thread, and ctx has to be an Activity for that cast. register gets the fields mapped
			// into the core's context, and its result comes back through registrationFinished.
			lgCore.register(getCoreFromLogonContext(logonContext));
		} 
		// at vault screen: unlock the store
		else if (isVaultScreen && !isLogout) {
			// Picks the unlock procedure by registration channel, and any channel that is neither
			// REST nor IMO uses the generic one.
			switch (registrationChannel) {
			case REST:
				doRESTVault(logonContext);
				break;
			case IMO:
				doIMOVault(logonContext);
				break;
			default:
				doVault(logonContext);
				break;
			}
			// These fields are cleared only after the unlock succeeds. An exception above skips
			// the clearing and leaves the typed values in place.
			logonContext.clearLogonField("GENERAL_VAULT_PASSWORD");
			logonContext.clearLogonField("ENDPOINTUSER");
			logonContext.clearLogonField("ENDPOINTPASSWORD");
			logonContext.clearLogonField("AFARIAUSER");
			logonContext.clearLogonField("AFARIAPASSWORD");

		} else if (isLogout) {
			// deregister leads to the core's deregistrationFinished callback, which deletes the
			// provider certificate.
			lgCore.deregister();
			// The JVM-wide default cookie handler is also cleared, when one is set, in addition to
			// the WebView cookies cleared by resolveLogout.
			java.net.CookieManager manager = (java.net.CookieManager) CookieHandler.getDefault();
			if (manager != null) {
				CookieStore cookieStore = manager.getCookieStore();
				if (cookieStore != null) {
					cookieStore.removeAll();
				}
			}
		}
	}

	/**
	 * Holding the listener's lock while calling getCertificate means a callback on another thread
	 * cannot notify before wait has released the lock. A failure becomes an exception whose code
	 * is the number as text; for example code 5 becomes "5", which onLogonFailed parses but finds
	 * no entry for, so it shows "Registration failed!".
	 */
	private void getCertificateFromProvider(CertificateProvider certProv) throws LogonManagerException {
		MyCertificateProviderListener listener = new MyCertificateProviderListener(ctx);
		synchronized (listener) {
			certProv.getCertificate(listener);
			// An interrupt is logged and the wait goes on; only the listener's flag ends the loop.
			while (listener.isNotified() == false) {
				try {
					listener.wait();
				} catch (InterruptedException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());
					} else {
						smpLogger.logError(e.getMessage());
					}
				}
			}
		}
		if (listener.isSuccess() == false) {
			int ECode = listener.getErrorCode();
			String EMsg = listener.getErrorMsg();
			throw new LogonManagerException(String.valueOf(ECode), EMsg);
		}
	}

	/**
	 * With a certificate policy and a registered provider, this does the same blocking fetch as
	 * getCertificateFromProvider; with no provider, nothing happens. With any other policy, the
	 * credentials screen appears only when the endpoint user is still empty.
	 */
	private void onAfariaProvisioningComplete(LogonContext inLogonContext) throws LogonManagerException {
		LogonCore.UserCreationPolicy userCreationPolicy = inLogonContext.getUserCreationPolicy();
		if (LogonCore.UserCreationPolicy.certificate.equals(userCreationPolicy)) {
			if (certProv != null) {
				MyCertificateProviderListener listener = new MyCertificateProviderListener(ctx);
				synchronized (listener) {
					certProv.getCertificate(listener);
					while (listener.isNotified() == false) {
						try {
							listener.wait();
						} catch (InterruptedException e) {
							// This catch logs through both loggers, whichever supportability
							// setting is in force.
							MAFLogger.e(LOG_TAG, e.getMessage());
							smpLogger.logError(e.getMessage());
						}
					}
				}
				if (listener.isSuccess() == false) {
					int ECode = listener.getErrorCode();
					String EMsg = listener.getErrorMsg();
					throw new LogonManagerException(String.valueOf(ECode), EMsg);
				}
			}
		} else {
			String uname = inLogonContext.getLogonField("ENDPOINTUSER").getStrValue();
			if (uname == null || uname.length() == 0) {
				onIsCredentialsInput();
			}
		}
	}

	/**
	 * Checks whether the Afaria client is installed.
	 */
	private boolean isAfariaAvailable() {
		// getPackageInfo throws NameNotFoundException when the package is not installed, so the
		// exception itself is the "absent" answer.
		PackageManager pm = ctx.getPackageManager();
		try {
			pm.getPackageInfo(AFARIA_PACKAGE_NAME, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * set a new vault password
	 * 
	 * @param newPwd new password
	 * @param oldPwd old password for changing password
	 * @param newPwdConfirm repeated new password, must match newPwd
	 * @param ctxListener unused
	 * @return true, if the password was changed
	 */
	public boolean setVaultPassword(String newPwd, String oldPwd, String newPwdConfirm, LogonContextListener ctxListener) {
		// A new password that differs from its confirmation returns false before the store is
		// touched. A null newPwd skips that comparison.
		boolean result = false;
		if (newPwd != null && !newPwd.equals(newPwdConfirm)) {
			return false;
		}

		LogonCore lc = LogonCore.getInstance();
		if (lc.isStoreOpen() == false) {
			try {
				lc.unlockStore(oldPwd);				
			} catch (LogonCoreException e) {
				return false;
			}
			// The store is checked again because unlockStore can return without throwing and still
			// leave it closed.
			if (lc.isStoreOpen() == false)
				return false;
		}

		// The current context's passcode flag tells the core whether the new password is a real
		// passcode, so lgCtx must already be set.
		boolean usePasscode = lgCtx.getPasscodeState();
		try {
			lc.changeApplicationPassword(oldPwd, newPwd, usePasscode);
			result = true;
		} catch (LogonCoreException e) {
			/**
			 * no result = true conversion
			 */
		}
		return result;
	}

	/**
	 * Set a key-value pair in shared preferences
	 * 
	 * @param ctx
	 *            the context
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void setLogonSharedPreference(Context ctx, LogonCore.SharedPreferenceKeys key, String value) {
		// Shares MAF_PREFERENCE_FILE with the passcode and MCIM status entries, and stores each
		// key under its enum name.
		SharedPreferences preferences = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putString(key.toString(), value);
		e.commit();
	}

	/**
	 * Get a key-value pair in shared preferences
	 * 
	 * @param ctx
	 *            the context
	 * @param key
	 *            the key
	 * @return the value
	 */
	public String getLogonSharedPreference(Context ctx, LogonCore.SharedPreferenceKeys key) { 
		SharedPreferences preferences = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		// A missing key returns the literal "defvalue", never null.
		return preferences.getString(key.toString(), "defvalue");
	}

	public boolean getHttpsConnection() {
		return isHttpsConnection;
	}

	public void setHttpsConnection(boolean praHttpsConnection) {
		isHttpsConnection = praHttpsConnection;
	}

	/**
	 * Gets the logon context.</br> The logon context can be used to get the
	 * necessary configuration defaults and inputfield information.
	 * 
	 * @param ctx Android context
	 * @return the logon context
	 */
	public LogonContext getLogonContext(Context ctx) {
		return getLogonContextFromCore(ctx);
	}

	/**
	 * Get the logon state from the logon core and map it into a logon context.
	 * 
	 * @return the logon context
	 */
	private LogonContext getLogonContextFromCore(Context ctx) {
		// Builds the connection from the core's channel, vault type, policy and flags, then copies
		// the core's values into the shared supFields. Each call therefore overwrites the field
		// values that every earlier context sees too.
		LogonCoreContext logonCoreContext = lgCore.getLogonContext();
		LogonConnection connection = new LogonConnection(logonCoreContext.getChannel(), logonCoreContext.getDVType(), 
				logonCoreContext.getUserCreationPolicy(), logonCoreContext.isMCIM(), logonCoreContext.isAfaria(), logonCoreContext.isHttps());
		try {
			// Backend credentials are copied only when both user and password exist, and Afaria
			// credentials the same way. A core exception is logged, and the remaining fields are
			// still copied.
			if (logonCoreContext.getBackendUser() != null && logonCoreContext.getBackendPassword() != null ) {
				supFields.get("ENDPOINTPASSWORD").setValue(logonCoreContext.getBackendPassword());
				supFields.get("ENDPOINTUSER").setValue(logonCoreContext.getBackendUser());
			}
			if (logonCoreContext.getAfariaUser() != null && logonCoreContext.getAfariaPassword() != null ) {
				supFields.get("AFARIAUSER").setValue(String.valueOf(logonCoreContext.getAfariaUser()));
				supFields.get("AFARIAPASSWORD").setValue(String.valueOf(logonCoreContext.getAfariaPassword()));
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		}
		supFields.get("USERNAME").setValue(logonCoreContext.getSupUserName());
		supFields.get("ACTIVATIONCODE").setValue(logonCoreContext.getSupPassword());
		supFields.get("SUP_SERVER_URL").setValue(logonCoreContext.getHost());
		supFields.get("SUP_SERVER_PORT").setValue(logonCoreContext.getPort().toString());
		supFields.get("SUP_SERVER_FARMID").setValue(logonCoreContext.getFarmId());
		supFields.get("SECURITYCONFIG").setValue(logonCoreContext.getSecurtityConfig());
		supFields.get("URL_SUFFIX").setValue(logonCoreContext.getResourcePath()); 

		supFields.get("GATEWAYCLIENT").setValue(logonCoreContext.getGatewayClient()); 
		supFields.get("DOMAIN").setValue(logonCoreContext.getDomain()); 
		supFields.get("SUP_PINGPATH").setValue(logonCoreContext.getPingpath()); 

		LogonContext logonCtx = new LogonContext(connection, supFields);
		logonCtx.setApplicationContext(ctx);
		// The last exception recorded in the core travels with the context, so
		// registrationFinished's failed store attempts reach whatever reads the context next.
		logonCtx.setPwdPolicyWritable(logonCoreContext.isVaultTimeoutWritable());
		logonCtx.setLastException(logonCoreContext.getLastException());
		return logonCtx;
	} 
	/**
	 * Get a mapped LogonCoreContext instance.
	 * 
	 * @param logonContext
	 *            the mapped logon context
	 * @return the core from logon context
	 */
	private LogonCoreContext getCoreFromLogonContext(LogonContext logonContext) {
		// The reverse of getLogonContextFromCore. It writes the context's fields into the core's
		// own context object and returns that same object for register.
		LogonCoreContext logonCoreContext = LogonCore.getInstance().getLogonContext();
		logonCoreContext.setAppId(appId);
		logonCoreContext.setFarmId(logonContext.getLogonField("SUP_SERVER_FARMID").getStrValue());
		logonCoreContext.setHost(logonContext.getLogonField("SUP_SERVER_URL").getStrValue());
		// The port goes back to the core as an int, while getLogonContextFromCore reads it out
		// with toString.
		logonCoreContext.setPort(logonContext.getLogonField("SUP_SERVER_PORT").getIntValue());
		logonCoreContext.setRegistered(logonContext.isRegistered());	
		logonCoreContext.setResourcePath(logonContext.getUrlSuffix()); 

		logonCoreContext.setGatewayClient(logonContext.getGatewayClient()); 
		logonCoreContext.setDomain(logonContext.getDomain()); 
		logonCoreContext.setPingpath(logonContext.getPingPath());

		// Whether the secure store counts as open in the core follows the context's logged-on
		// flag.
		logonCoreContext.setSecureStoreOpen(logonContext.isUserLoggedOn());
		
		logonCoreContext.setLastException(logonContext.getLastException());

		logonCoreContext.setSecurtityConfig(logonContext.getLogonField("SECURITYCONFIG").getStrValue());
		logonCoreContext.setSupPassword(logonContext.getLogonField("ACTIVATIONCODE").getStrValue());
		logonCoreContext.setSupUserName(logonContext.getLogonField("USERNAME").getStrValue());
		try {
			logonCoreContext.setBackendUser(logonContext.getLogonField("ENDPOINTUSER").getStrValue());
			logonCoreContext.setBackendPassword(logonContext.getLogonField("ENDPOINTPASSWORD").getStrValue());
			logonCoreContext.setAfariaUser(logonContext.getLogonField("AFARIAUSER").getCharValue());
			logonCoreContext.setAfariaPassword(logonContext.getLogonField("AFARIAPASSWORD").getCharValue());
		} catch (LogonCoreException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		}
		return logonCoreContext;
	}

	/**
	 * A callback method The logon core notifies the logon manager with the
	 * given result values.</br>
	 * </br>
	 * If the given parameter success is true the registration process was
	 * finished successfully and the app passcode is requested to create the
	 * secure store.</br>
	 * </br>
	 * If success is false the registration was not successful and the
	 * listener is notified about the failure.
	 * 
	 * @param success
	 *            Flag to indicated whether the registration was done successful
	 *            or not.
	 * @param result
	 *            The given
	 * @param errorCode the error code in case of a not successful registration
	 * @param policy the password policy of the secure store
	 */
	@Override
	public void registrationFinished(boolean success, final String result, final int errorCode, DataVault.DVPasswordPolicy policy) {
		// Runs on the thread the core calls back on, and may block there through
		// onIsPasswordInput. lgCtx is rebuilt from the core first, so the timeout runnable and
		// onPasswordGiven work on this fresh context.
		try {
			lgCtx = getLogonContextFromCore(ctx);
			if (success) {
				String logonFinishedMsg = "Calling onLogonFinished with " + result + ", " + errorCode;
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, logonFinishedMsg);
				} else {
					smpLogger.logInfo(logonFinishedMsg);
				}

				// Default 15 minutes timeout
				timeOutHandler.postDelayed(timeOutRunnable, passcodeScreenTimeout);
				// State passcode input and vault timeout policy screen is displayed.
				lgCtx.setAtPasscodeInput(true);
				lgCtx.setAtVaultScreen(true);
				// Ask for the app passcode unless the vault is always off
				if (!LogonCore.DVType.alwaysoff.equals(lgCtx.getDvType())) {
					onIsPasswordInput();
				}
				// Each round removes any old store, creates and unlocks a new one, applies the
				// policy, then persists the registration and the auth configs. Success clears the
				// loop flag, stops the timer and reports onLogonFinished. A core failure records
				// its error code, shows the policy toast and asks for the passcode again; the
				// timeout also ends the loop.
				while (lgCtx.isAtPasscodeInput() == true) {
					LogonCore logonCore = LogonCore.getInstance();
					try {
						// first check and remove other securestore if necessary
						logonCore.removeStore();
						String vaultPwd = lgCtx.getLogonField("GENERAL_VAULT_PASSWORD").getStrValue();
						// An empty passcode is passed to createStore and unlockStore as null.
						if ("".equals(vaultPwd)) vaultPwd = null;
						logonCore.createStore(vaultPwd, lgCtx.getPasscodeState());
						logonCore.unlockStore(vaultPwd);
						lgCtx.setPwdPolicy(policy);
						// The policy's lock timeout is set to 0 before the policy is applied to
						// the store. Any failure from here to persistRegistration lands in the
						// catch and leads back to the prompt.
						policy.setLockTimeout(0);
						logonCore.setSecureStorePasswordPolicy(policy);
						logonCore.lockStore();
						logonCore.unlockStore(vaultPwd);
						logonCore.persistRegistration();
						persistAuthConfigs();
						lgCtx.setAtPasscodeInput(false);
						timeOutHandler.removeCallbacks(timeOutRunnable);
						lgCtx.setLastException("");
						onLogonFinished(lgCtx);
					} catch (LogonCoreException coreEx) {
						logonCore.getLogonContext().setLastException(coreEx.getErrorCode());
						onPolicyViolation();
						if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.w(LOG_TAG, "Password policy has been violated!");
						} else {
							smpLogger.logWarning("Password policy has been violated!");
						}
						onIsPasswordInput();
					} finally {
						// Credential fields in the shared map are cleared after every round,
						// whether it succeeded or failed.
						supFields.get("ENDPOINTPASSWORD").setValue("");
						supFields.get("ENDPOINTUSER").setValue("");
						supFields.get("AFARIAUSER").setValue("");
						supFields.get("AFARIAPASSWORD").setValue("");
					}
				}
			} else {
				String logonFailedMsg = "Calling onLogonFailed with message: <" + result + ">, " + errorCode;
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, logonFailedMsg);
				} else {
					smpLogger.logInfo(logonFailedMsg);
				}
				// The numeric code becomes text for onLogonFailed. For example 401 shows "Http
				// error: Unauthorized!" unless the 401 second-attempt conditions there hold.
				onLogonFailed(lgCtx, "" + errorCode, new LogonManagerException("" + errorCode, result));
			}
		} finally {
	        // The progress view is hidden even when a runtime exception leaves this method.
	        logonView.hideProgress();
		}
	}

	// persist the auth configs in the secure store
	private void persistAuthConfigs() {
		// Each config is stored with Java serialization under AUTH_CONF_ plus its index, so the
		// third one goes under "AUTH_CONF_2". getAuthConfigs reads the keys from 0 upward until
		// the first missing one.
		if (authConfs != null && authConfs.size() > 0) {
			for (int i = 0; i < authConfs.size(); i++) {
				byte[] baClientHubPartition = null;
				ByteArrayOutputStream bcos = new ByteArrayOutputStream();
				AuthConfig authConfig = authConfs.get(i);
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(bcos);
					oos.writeObject(authConfig);
					baClientHubPartition = bcos.toByteArray();
				}
				catch (IOException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());
					} else {
						smpLogger.logError(e.getMessage());
					}
				} 
				finally {
					try {
						if (oos != null) oos.close();
					} catch (IOException e) {
						if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, "Error during persisting auth configs!", e);
						} else {
							smpLogger.logError("Error during persisting auth configs!");
						}
					}                      
				}
				try {
					// If serialization threw, the array is still null at this point, and
					// addObjectToStore is called with null.
					lgCore.addObjectToStore(AUTH_CONF_KEY + i, baClientHubPartition);
				} catch (LogonCoreException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());
					} else {
						smpLogger.logError(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * A callback method The logon core notifies the logon manager with the given
	 * result values.
	 * 
	 * @param success
	 *            Flag to indicated if the deregistration was done successful.
	 */
	@Override
	public void deregistrationFinished(boolean success) {  
		// delete stored certificate
		try {
			// The success flag is not checked, so the provider certificate is deleted whatever the
			// outcome of the deregistration.
			if (certProv != null) {
				certProv.deleteStoredCertificate();
			} 
		} catch (CertificateProviderException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Delete stored certificate error!", e);
			} else {
				smpLogger.logError("Delete stored certificate error!");
			}
		}
	}

	/**
	 * A callback method The logon core notifies the logon manager with the given result values.
	 * 
	 * @param success
	 *            Flag to indicated whether the Back-End password was changed successfully 
	 */
	
	@Override
	public void backendPasswordChanged(boolean success) {
		// Just passes the result on to the LogonContextListener method of the same instance, which
		// forwards it to the app listener.
		onBackEndPasswordChanged(success);
	}

	/**
	 * Help to see whether we are currently at logout or not.
	 * 
	 * @return true, if is at logout true means, we are at Logout screen.
	 */
	public boolean isAtLogout() {
		// Returns false when no context has been resolved yet.
		boolean isLogout = false;
		if (lgCtx != null) {
			isLogout = lgCtx.isAtLogout();
		}

		return isLogout;
	}

	/**
	 * Releases the MCIM wait in resolveLogonContext. The flag is set under the same monitor so the
	 * waiting loop sees it.
	 */
	public void notifyManager() {
		synchronized (this) {
			mcimReady = true;
			notifyAll();
		}
	}

	@Override
	public void onLogonFinished(LogonContext logonContext) {
		// A logout context is reported with success false, and any other context with success
		// true; the message is empty in both cases.
		logonView.hideProgress(); 
		if (logonContext.isAtLogout()) {
			logonListener.onLogonFinished("", false, logonContext);    	
		} else {
			logonListener.onLogonFinished("", true, logonContext);   
		}

	}

	@Override
	public void onLogonCanceled(LogonContext logonContext) {
		// A cancel during logout runs the full resolveLogout, whose failures are only logged. The
		// app always hears it as an unsuccessful finish with "Logon canceled!".
		if (logonContext.isAtLogout()) {
			try {
				resolveLogout();
			} catch (LogonManagerException e) {
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, e.getMessage());
				} else {
					smpLogger.logError(e.getMessage());
				}
			}
		}
		logonListener.onLogonFinished("Logon canceled!", false, logonContext);
	}

	@Override
	public void onLogonContextUpdated(final LogonContext logonContext) {
		// Resolution runs on a new thread because it blocks waiting for input that arrives on the
		// UI thread. That input comes back through onPasswordGiven.
		logonView.showProgress(ctx);
		new Thread(new Runnable() {
			@Override
			public void run() {
				resolveLogonContextAsync(logonContext, LogonManager.this);        
			}
		}).start();
	}
	@Override
	public void onLogonFailed(LogonContext logonContext, final String errorCode, Throwable throwable) {
		logonView.hideProgress();	      
		String logMsgBldr = "Logon failed. Error code: " + errorCode;

		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, logMsgBldr, throwable);
		} else {
			smpLogger.logInfo(logMsgBldr);
		}

		// if the sso passcode is valid and the errorCode is 401 and ClientHub credentials are accessible
		// inform the user about the problem
		String ssoPasscode = logonContext.getLogonField("MCIMPASSCODE").getStrValue();
		boolean isCredentialAvailable = false;
		// A credentials read that throws ClientHubException means no stored credentials; otherwise
		// isCredentialAvailable is true.
		if (ClientHubAccessHelper.getInstance().isLibrary()) {
			try {
				ClientHub.getInstance().getCredentials();
				isCredentialAvailable = true;
			} catch (ClientHubException cex) {
			}

		}

		// Retried inline only for "401" with the ClientHub library present, a valid SSO passcode
		// and stored credentials. The backend password error and the credential screen are shown,
		// and secondAttempt makes the next onPasswordGiven register again instead of waking a
		// waiter. The app listener is not called on this path.
		if (errorCode != null && errorCode.equals("401") && ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().validateSSOPasscode(ssoPasscode) && isCredentialAvailable) {
			//display logon fields
			secondAttempt = true;
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					int resourceId = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "login_screen_hint_eppassword"); 
					String errorMsg = ctx.getResources().getString(resourceId);
					MAFToast.makeText(ctx.getApplicationContext(), errorMsg, 1).show();
					EditText errorField = (EditText) logonView.findViewById(ResourceIdResolver.getResourceId(ctx,
		  					  							ResourceIdResolver.ResourceGroupEnum.id, "maf_login_screen_edit_eppassword"));
					errorField.setError(errorMsg);
					logonView.hideProgress();
					logonView.showCredentialsInputInvalidPwd();

				  }
			});
		} else {
			// Codes that parse as integers are looked up in errorIntMap, and the rest in
			// errorStringMap. "80003" gives "Host is unreachable!" and "ERROR_IN_LOGON_FIELDS"
			// gives its field text. "500" parses but has no entry, so it falls back to
			// "Registration failed!". A null code fails to parse and finds no string entry, so it
			// too falls back.
			Integer errorLong = null;
			try {
				errorLong = Integer.parseInt(errorCode);
			} catch(NumberFormatException n) {
				String logMsgBldr1 = "Error code '" + errorCode + "' is not a parseable integer.";
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, logMsgBldr1);
				} else {
					smpLogger.logInfo(logMsgBldr1);
				}
			}
			String errorText = errorLong != null ? errorIntMap.get(errorLong) : errorStringMap.get(errorCode);
			if (errorText == null) {
				String logMsgBldr2 = "No mapping for error code '" + errorCode + "', using general error message.";
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, logMsgBldr2);
				} else {
					smpLogger.logInfo(logMsgBldr2);
				}
				errorText = "Registration failed!";
			}
			// Failures reach the app as onLogonFinished with success false and the mapped text,
			// not through a separate failure callback.
			logonListener.onLogonFinished(errorText, false, logonContext);
		}

	}
	/**
	 * Posts the passcode screen to the UI thread and then blocks the calling thread until
	 * userInputReceived turns true. If called on the UI thread, the posted screen could never run
	 * and the wait would not end. It always returns true.
	 */
	@Override
	public boolean onIsPasswordInput() {
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logonView.hideProgress();	
				logonView.showPassCodeInput();
			}
		});
		// wait for user input
		synchronized (this) {
			// Reset before waiting, so input given for an earlier screen does not release this
			// one.
			userInputReceived = false;
			while (userInputReceived == false) {
				try {
					wait();
				} catch (InterruptedException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());
					} else {
						smpLogger.logError(e.getMessage());
					}
				}
			}
			return true;
		}
	}

	/**
	 * Same handshake as onIsPasswordInput, but it shows the credential screen. It is used when
	 * only backend credentials are missing.
	 */
	@Override
	public boolean onIsCredentialsInput() {
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logonView.hideProgress();
				logonView.showCredentialsInput();
			}
		});

		// wait for user input
		synchronized (this) {
			userInputReceived = false;
			while (userInputReceived == false) {
				try {
					wait();
				} catch (InterruptedException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());
					} else {
						smpLogger.logError(e.getMessage());
					}
				}
			}
			return true;
		}
	}

	/**
	 * Same blocking handshake, showing the Afaria credential screen. internalResolveLogonContext
	 * calls it to collect the values it then sends through setAfariaCredentials.
	 */
	@Override
	public void onAfariaCredentialsInput() {
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logonView.hideProgress();
				logonView.showAfariaCredentialsScreen();
			}
		});
		// wait for user input
		synchronized (this) {
			userInputReceived = false;
			while (userInputReceived == false) {
				try {
					wait();
				} catch (InterruptedException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());
					} else {
						smpLogger.logError(e.getMessage());
					}
				}
			}
			return;
		}
	}

	/**
	 * Same blocking handshake, showing the full logon screen with server data and credentials. It
	 * is used when provisioning gave no usable data.
	 */
	@Override
	public boolean onIsDataAndCredentialsInput() {
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logonView.hideProgress();
				logonView.showLogonScreen();
			}
		});

		// wait for user input
		synchronized (this) {
			userInputReceived = false;
			while (userInputReceived == false) {
				try {
					wait();
				} catch (InterruptedException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());
					} else {
						smpLogger.logError(e.getMessage());
					}
				}
			}
			return true;
		}
	}

	/**
	 * Has two modes. After the 401 retry it registers again on a new thread and shows progress.
	 * Otherwise it releases whichever on...Input method is waiting.
	 */
	@Override
	public void onPasswordGiven()  {
		
		if (secondAttempt) {
			new Thread(new Runnable() {
				public void run() {
					// The register call maps lgCtx with the newly entered password back into the
					// core, and its result arrives again through registrationFinished.
					LogonCore.getInstance().register(LogonManager.getInstance().getCoreFromLogonContext(lgCtx));
				}
			}).start();
			logonView.showProgress(ctx);
			secondAttempt = false;
		} else {
			// notifyAll wakes every thread waiting on this monitor, including an MCIM wait, and
			// each one rechecks its own flag.
			synchronized (this) {
				userInputReceived = true;
				notifyAll();
			}
		}
		
	}

	/**
	 * Only shows the violation toast on the UI thread; the prompt that follows it comes from
	 * registrationFinished.
	 */
	@Override
	public void onPolicyViolation(){
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int resourceId = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "app_pass_error_msg_password_policy_violated"); 
				String errorMsg = ctx.getResources().getString(resourceId);
				MAFToast.makeText(ctx.getApplicationContext(), errorMsg, 1).show();
			}
		});
	}
	@Override
	public void onBackEndPasswordChanged(boolean success) {
    	this.logonListener.onBackendPasswordChanged(success);
	}
	/* (non-Javadoc)
	 * 
	 * Callback method in order to inform the user
	 * about the need to validate its MCIM pin
	 *  */
	@Override
	public void onSSOPinExpired() {
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog has to be built on the UI thread, because this callback runs on the
				// thread pool.
				new SSOPasscodeEntryDialog(ctx).show();
			}
		});
	}

	/**
	 * The view is told first, then the app listener receives the mapped text, or "App Passcode
	 * change failed" when there is no mapping. A failure that leaves the store gone triggers a
	 * full logout and restarts the logon from handleLogon with the splash screen.
	 */
	@Override
	public void onSecureStorePasswordChanged(boolean success, String errorCode) {
		logonView.secureStorePasswordChanged(success, errorCode);
		String innerErrorMsg = errorStringMap.get(errorCode);
		if (innerErrorMsg == null) {
			String logMsgBldr = "No mapping for error '" + errorCode + "', using general error message.";
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, logMsgBldr);
			} else {
				smpLogger.logInfo(logMsgBldr);
			}
			innerErrorMsg = "App Passcode change failed";
		}
		logonListener.onSecureStorePasswordChanged(success, innerErrorMsg);

		// The store being gone after a failed change is taken as a cue to start over from an empty
		// registration.
		if (success == false && !lgCore.isStoreAvailable()) {
			// state: store is no longer available
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.d(LOG_TAG, "Store is deleted after certain number of unsuccessful password change attempts: initiating logout process");
			} else {
				smpLogger.logDebug("Store is deleted after certain number of unsuccessful password change attempts: initiating logout process");
			}

			try 
			{	
				resolveLogout();  
			} 
			catch (LogonManagerException e) 
			{
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, e.getMessage());  
				} else {
					smpLogger.logError(e.getMessage());  
				}
			}

			// handleLogon rebuilds the context after the logout, so the view starts again from the
			// core's reset state.
			handleLogon();
			logonView.enableSplashScreen(true);
		}
	}

	/**
	 * Sets the logon view used to show the logon screens, progress and
	 * messages.
	 * 
	 * @param logonView
	 *            The logonView
	 */
	public void setLogonView(LogonView logonView) {
		// Has to be set before handleLogon, because every screen, progress and error method uses
		// this view without a null check.
		this.logonView = logonView;
	}

	/**
	 * Applies the default field values to the Logon Field instances. Sets the
	 * Challenge Code, the user creation policy, the domain and the HTTPS state.
	 * 
	 * @param mappings The default values.
	 */
	public void applyDefaults(Map<LogonCore.SharedPreferenceKeys, String> mappings) {
		// Works on lgCtx's fields, so a context has to be resolved already. Only non-null,
		// non-empty values overwrite a field, which means an empty default leaves the current
		// value in place.
		Map<String, LogonField> logonFields = lgCtx.getLogonFields();

		String sup_serverURL = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL);
		String sup_username = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USERNAME);
		String sup_port = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT);
		String sup_farmId = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID);
		String sup_secConfig = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG);
		String sup_urlsuffix = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX);
		String sup_pingpath = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PINGPATH);
		String sup_gatewayClient = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_GATEWAYCLIENT);
		String sup_domain = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN);
		String sup_httpsstatus = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS);
		String sup_userCreationPolicy = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY);
		// Only the certificate policy is ever set here, compared case-insensitively; any other
		// value leaves the core's policy unchanged.
		if (sup_userCreationPolicy != null && sup_userCreationPolicy.equalsIgnoreCase(LogonCore.UserCreationPolicy.certificate.toString())) {
			lgCore.getLogonContext().setUserCreationPolicy(LogonCore.UserCreationPolicy.certificate);
		}
		
		if (sup_domain != null && sup_domain.length() > 0) {
			lgCore.getLogonContext().setDomain(sup_domain);
		}
		
		String chlgCode = mappings.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_CHALLENGECODE);
		// The challenge code is copied even when it is null.
		lgCtx.setChallengeCode(chlgCode);

		// default values only if there were some
		if (sup_username != null && !sup_username.isEmpty())
		{
			logonFields.get("ENDPOINTUSER").setValue(sup_username);
		}

		if (sup_serverURL != null && !sup_serverURL.isEmpty())
			logonFields.get("SUP_SERVER_URL").setValue(sup_serverURL);

		if (sup_port != null && !sup_port.isEmpty())
			logonFields.get("SUP_SERVER_PORT").setValue(sup_port);

		if (sup_farmId != null && !sup_farmId.isEmpty())
			logonFields.get("SUP_SERVER_FARMID").setValue(sup_farmId);

		if (sup_secConfig != null && !sup_secConfig.isEmpty())
			logonFields.get("SECURITYCONFIG").setValue(sup_secConfig);

		if (sup_urlsuffix != null && !sup_urlsuffix.isEmpty()) 
			logonFields.get("URL_SUFFIX").setValue(sup_urlsuffix);

		if (sup_pingpath != null && !sup_pingpath.isEmpty())
			logonFields.get("SUP_PINGPATH").setValue(sup_pingpath);

		if (sup_gatewayClient != null && !sup_gatewayClient.isEmpty())
			logonFields.get("GATEWAYCLIENT").setValue(sup_gatewayClient);

		if (sup_domain != null && !sup_domain.isEmpty())
			logonFields.get("DOMAIN").setValue(sup_domain);

		if (sup_httpsstatus != null) {
			// Only a value equal to "false", ignoring case, switches HTTPS off. Any other value,
			// "TRUE" or "no" alike, leaves the current setting, and this method never turns HTTPS
			// on.
			boolean isHTTPS = !(Boolean.FALSE.toString().equalsIgnoreCase(sup_httpsstatus));
			if (!isHTTPS) lgCtx.setServerHttps(false);
		}
	}

	public void registerCertificateProvider(CertificateProvider provider) {
		// The static provider is replaced, and passing null clears it. For an app already
		// registered with a certificate policy, the stored certificate is handed to the core; each
		// getLogonContext call here rebuilds the shared field values from the core.
		LogonManager.certProv = provider;
		if (provider != null && 
				getLogonContext(ctx).isRegistered() &&
				LogonCore.UserCreationPolicy.certificate.equals(getLogonContext(ctx).getUserCreationPolicy())) {
			try {
				lgCore.setCertificate(provider.getStoredCertificate());
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, "Stored certificate is received from the provider.");
				} else {
					smpLogger.logInfo("Stored certificate is received from the provider.");
				}
			} catch (CertificateProviderException e) {
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "No stored certificate at the provider!");
				} else {
					smpLogger.logInfo("No stored certificate at the provider!");
				}
			}
		}
	}

	// get a new certificate from the provider
	public void refreshCertificate(Context context){
		// Deletes the provider's stored certificate, then fetches a new one with the same blocking
		// handshake as registration. The result goes to the app through onRefreshCertificate, and
		// a missing provider or a failed delete is reported without fetching.
		String errorMsg = null;
		boolean hasError = false;
		if(LogonManager.certProv != null){
			if(LogonManager.certProv != null){
				try {
					LogonManager.certProv.deleteStoredCertificate();
				} catch (CertificateProviderException e) {
					errorMsg = "Delete certificate failed at the provider: "+e.getMessage()+" - "+e.getErrorCode();
					hasError = true;
				}
			}
		} else {
			errorMsg = "No certificate provider was found!";
			hasError = true;
		}

		if(hasError){
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, errorMsg);  
			} else {
				smpLogger.logError(errorMsg);  
			}

			if (this.logonListener != null) {
				this.logonListener.onRefreshCertificate(false, errorMsg);
			}
		} else {
			MyCertificateProviderListener listener = new MyCertificateProviderListener(context);
			synchronized (listener) {
				LogonManager.certProv.getCertificate(listener);
				while (listener.isNotified() == false) {
					try {
						listener.wait();
					} catch (InterruptedException e) {
						if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, e.getMessage());  
						} else {
							smpLogger.logError(e.getMessage());  
						}																		
					}
				}
			}
			if (listener.isSuccess() == false) {
				int ECode = listener.getErrorCode();
				String EMsg  = listener.getErrorMsg();
				if (this.logonListener != null) {
					this.logonListener.onRefreshCertificate(false, EMsg+" - "+ECode);
				}
			} else {
				this.logonListener.onRefreshCertificate(true, null);
			}
		}
	}

	/**
	 * Returns the live map, not a copy, so callers' changes are seen here.
	 */
	public Map<LogonCore.SharedPreferenceKeys, Boolean> getFieldVisibility() {
		return fieldVisibility;
	}

	public void setFieldVisibility(Map<LogonCore.SharedPreferenceKeys, Boolean> fieldVisibility) {
		this.fieldVisibility = fieldVisibility;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * The list is used by the visitor loop on the next resolve and is written to the store by
	 * registrationFinished after a successful registration.
	 */
	public void setAuthConfigs(List<AuthConfig> authConfigs) {
		this.authConfs = authConfigs;
	}

	public boolean isProvider() {
		return certProv != null ? true : false;
	}

	// returns the auth configs, loading them from the secure store on first call
	// The list may be empty
	public List<AuthConfig> getAuthConfigs() {
		// Loads only while authConfs is null. It reads "AUTH_CONF_0", "AUTH_CONF_1" and so on
		// until a key is missing or a read fails, and keeps what was read before that point. With
		// keys 0 and 1 present and 2 missing, it returns two configs. Because the list is assigned
		// before loading, later calls return it without reloading, even when it is empty.
		if (authConfs == null) {
			authConfs = new ArrayList<AuthConfig>();
			int i = 0;
			ObjectInputStream ois = null;
			ByteArrayInputStream bcis = null;
			byte[] baClientHubPartition = null;
			while (true) {
				try {
					baClientHubPartition = lgCore.getByteObjectFromStore(AUTH_CONF_KEY + i);    			
					if (baClientHubPartition == null) {
						break;
					}    		
					bcis = new ByteArrayInputStream(baClientHubPartition);
					ois = new ObjectInputStream(bcis);
					Object object = ois.readObject();
					if (object instanceof AuthConfig) {
						AuthConfig aAuthConfig = (AuthConfig) object;
						authConfs.add(aAuthConfig);
						i++;
					}
				} catch (IOException e) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getMessage());  
					} else {
						smpLogger.logError(e.getMessage());  
					}																		
					break;
				} catch (ClassNotFoundException cnfe) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, cnfe.getMessage());  
					} else {
						smpLogger.logError(cnfe.getMessage());  
					}																		
					break;
				} catch (LogonCoreException lce) {
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, lce.getMessage());  
					} else {
						smpLogger.logError(lce.getMessage());  
					}																		
					break;
				} finally {
					// Both streams are closed after every key, whether that read succeeded or
					// failed, before the next key is tried.
					try {
						if (bcis != null) bcis.close();
					} catch (IOException e) {
						if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, e.getMessage());  
						} else {
							smpLogger.logError(e.getMessage());  
						}																		
					}
					try {
						if (ois != null) ois.close();
					} catch (IOException ie) {
						MAFLogger.e(LOG_TAG, ie.getMessage());  
						smpLogger.logError(ie.getMessage());  
					}
				}
			}
		}
		return authConfs;
	}  
}
