package com.sap.maf.tools.logon.logonui.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.sap.maf.tools.logon.configurator.LogonAuthFlowsConfigurator;
import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonState;
import com.sap.maf.tools.logon.core.reg.AppSettingsProperty;
import com.sap.maf.tools.logon.logonui.BackendPassChangeDialog;
import com.sap.maf.tools.logon.logonui.LogonDataView;
import com.sap.maf.tools.logon.logonui.LogonView;
import com.sap.maf.tools.logon.logonui.MAFAppPassDialog;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.request.HttpsTrustManager;
import com.sap.smp.client.httpc.IManagerConfigurator;
import com.sap.smp.client.mobileplace.AuthConfig;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.maflogonui.ComponentVersion;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide facade over LogonManager and LogonCore. Most methods read context, logonView or
 * smpLogger, so init must run first.
 */
public class LogonUIFacade {
	public static final String LOGGER_ID = "com.sap.smp.logonui";

	private static final String LOG_TAG = "LOGONUI_FACADE";

	private String appId;

	private Context context;

	private LogonView logonView;

	private IManagerConfigurator manConfig;

	private LogonListenerSet listenerSet = new LogonListenerSet();

	private Activity logonPassChangeActivity;

	private Map<LogonCore.SharedPreferenceKeys, String> defaults = new HashMap<LogonCore.SharedPreferenceKeys, String>();

	private Map<LogonCore.SharedPreferenceKeys, Boolean> visibility = new HashMap<LogonCore.SharedPreferenceKeys, Boolean>();

	private LogonManager logonManager;

	private ClientLogger smpLogger;

	private LogonUIFacade() {
		logonManager = LogonManager.getInstance();
	}

	/**
	 * The holder class creates the instance on the first call, and class initialization makes that
	 * thread-safe.
	 */
	public static LogonUIFacade getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Set alternative Authentication flows Per Mobile Place
	 *
	 * @param authConfigs list of auth configurations for mobile place.
	 */
	public void setAuthConfigurations(List<AuthConfig> authConfigs) {
		logonManager.setAuthConfigs(authConfigs);
	}

	/**
	 * Use {@link LogonAuthFlowsConfigurator} Instance as the
	 * {@link IManagerConfigurator} if HTTP client must be configured with auth headers
	 * Alternative flows.
	 * Or provide own {@link IManagerConfigurator} to satisfy your needs.
	 *
	 * @return IManagerConfigurator configurated manager config settings.
	 */
	public synchronized IManagerConfigurator getLogonConfigurator(Context context) {
		// One configurator is kept for the process; later calls only replace its context. appId is
		// read only when it is created, so a later init with another appId does not reach it.
		if (manConfig != null) {
			((LogonAuthFlowsConfigurator) manConfig).setContext(context);
		} else {
			manConfig = new LogonAuthFlowsConfigurator(context, appId);
		}

		// The set ignores duplicates. init clears the set, so a configurator obtained before init
		// gets no callbacks until this method is called again.
		listenerSet.add((LogonListener) manConfig);

		return manConfig;
	}

	public void registerCertificateProvider(CertificateProvider certProvider) {
		if (logonManager != null) {
			logonManager.registerCertificateProvider(certProvider);
		}
	}

	/**
	 * Null before init, or when init was given a non-Activity context.
	 */
	public Context getActivityContext() {
		if (context instanceof Activity) {
			return context;
		} else {
			return null;
		}
	}

	/**
	 * Initializes logon module. It should be called before any interaction with the logon module is
	 * performed.
	 *
	 * @param logonListener an implementation of LogonListener that will receive all the relevant
	 *                      logon messages (success, fail, cancel)
	 * @param context       the context of the application
	 * @param appId         the id of the application as registered on the logon server
	 */
	public void init(LogonListener logonListener, Context context, String appId) {
		// falls back to the Android log whenever the version info could not be logged otherwise
		boolean logged_no_sup = false;
		// The finally block makes sure the version info reaches the Android log even if the
		// supportability logger cannot be created; that exception still propagates.
		try {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				if (MAFLogger.getLogger().canLog() && MAFLogger.getLogLevel() <= Log.INFO) {
					MAFLogger.i(LOG_TAG, ComponentVersion.getAllInfo());
					logged_no_sup = true;
				}
			} else {
				// smpLogger is assigned only here. In supportability mode other methods log
				// through it, so init must run first.
				smpLogger = Supportability.getInstance().getClientLogger(context, LOGGER_ID);
				if (ClientLogLevel.INFO.isEnabled(smpLogger.getLogLevel())) {
					smpLogger.logInfo(ComponentVersion.getAllInfo());
					logged_no_sup = true;
				}
			}
		} finally {
			if (!logged_no_sup) {
				Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
			}
		}


		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.d(LOG_TAG, "initialization started");
		} else {
			smpLogger.logDebug("initialization started");
		}
		// init replaces all listeners, including those from addLogonListener and
		// getLogonConfigurator.
		listenerSet.clear();
		listenerSet.add(logonListener);

		// These are stored before logonManager.init so the failure path below builds its context
		// from the new context.
		this.context = context;
		this.appId = appId;

		try {
			logonManager.init(listenerSet, context, appId);
		} catch (LogonManager.LogonManagerException e) {
			// After a failed init, logonView keeps whatever a previous init left, which may be
			// null.
			listenerSet.onLogonFinished(LogonListener.ERROR_MSG_INIT_FAILED, false,
					logonManager.getLogonContext(this.context));
			return;
		}

		logonView = new LogonView(context);
		logonManager.setLogonView(logonView);

		// The splash screen is shown only while the app is not yet registered.
		if (LogonCore.getInstance().isRegistered()) {
			logonView.enableSplashScreen(false);
		} else {
			logonView.enableSplashScreen(true);
		}
		logonManager.handleLogon();

		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.d(LOG_TAG, "initialization finished");
		} else {
			smpLogger.logDebug("initialization finished");
		}
	}

	/**
	 * Sets the default value for the specified key. This method is deprecated. The other
	 * setDeafaultValue method should be used.
	 *
	 * @param key   the key of the field for which we are setting a default
	 * @param value the value to be set as default for the specified field
	 */
	@Deprecated
	public void setDefaultValue(String key, String value) {
		try {
			// valueOf throws IllegalArgumentException for an unknown name, which is only logged. A
			// null key throws NullPointerException, which is not caught.
			LogonCore.SharedPreferenceKeys keyEnum = LogonCore.SharedPreferenceKeys.valueOf(key);
			if (keyEnum != null) {
				defaults.put(keyEnum, value);
			}
		} catch (IllegalArgumentException iae) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Illegal key for a default value!");
			} else {
				smpLogger.logError("Illegal key for a default value!");
			}
		}
	}

	/**
	 * Sets the default value for the specified key
	 *
	 * @param key   the key of the field for which we are setting a default
	 * @param value the value to be set as default for the specified field
	 */
	public void setDefaultValue(LogonCore.SharedPreferenceKeys key, String value) {
		// Null keys are ignored. Null values are stored, since HashMap accepts them.
		if (key != null) {
			defaults.put(key, value);
		}
	}

	/**
	 * Sets the visibility for the specified key This method is deprecated. The other
	 * isFieldHidden should be used.
	 *
	 * @param key  the key of the field what we are hiding or showing
	 * @param flag if set to true field will be hidden; otherwise field is visible
	 */
	@Deprecated
	public void isFieldHidden(String key, boolean flag) {
		// Unlike the String overload of setDefaultValue, an unknown name throws
		// IllegalArgumentException to the caller.
		LogonCore.SharedPreferenceKeys keyEnum = LogonCore.SharedPreferenceKeys.valueOf(key);
		if (keyEnum != null) {
			// The map holds visibility, so the flag is inverted: hidden=true is stored as false.
			visibility.put(keyEnum, !flag);
		}
	}

	/**
	 * Sets the visibility for the specified key
	 *
	 * @param key  the key of the field what we are hiding or showing
	 * @param flag if set to true field will be hidden; otherwise field is visible
	 */
	public void isFieldHidden(LogonCore.SharedPreferenceKeys key, boolean flag) {
		if (key != null) {
			visibility.put(key, !flag);
		}
	}

	/**
	 * Drops every other listener, including a registered configurator.
	 */
	public void setLogonListener(LogonListener logonListener) {
		listenerSet.setListener(logonListener);
	}

	public void addLogonListener(LogonListener logonListener) {
		listenerSet.add(logonListener);
	}

	public void removeLogonListener(LogonListener logonListener) {
		listenerSet.remove(logonListener);
	}

	/**
	 * Applies the default values and field visibility unless Afaria provisioning is complete
	 *
	 * @return LogonView which contains ui for logon
	 */
	public LogonView logon() {
		// Defaults and visibility are reapplied on every call, except after Afaria provisioning
		// completes, so provisioned values stay as they are.
		LogonCore.AfariaStatus afariaState = logonManager.getLogonContext(context).getAfariaState();
		if (!LogonCore.AfariaStatus.kAfariaStatusProvisionComplete.equals(afariaState)) {
			logonManager.applyDefaults(defaults);
			logonManager.setFieldVisibility(visibility);
		}
		return logonView;
	}

	/**
	 * Resolves the logout and notifies the listeners that the user was deleted
	 */
	public void deleteUser() {
		// Listeners are told the user was deleted even if resolveLogout fails; the failure is only
		// logged.
		try {
			LogonManager.getInstance().resolveLogout();
		} catch (LogonManager.LogonManagerException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getMessage());
			} else {
				smpLogger.logError(e.getMessage());
			}
		}
		listenerSet.onUserDeleted();
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "user deleted");
		} else {
			smpLogger.logInfo("user deleted");
		}
	}

	/**
	 * Locks secure store
	 */
	public void lockSecureStore() {
		try {
			LogonCore.getInstance().lockStore();
		} catch (LogonCoreException e) {
			String message = "locking secure store failed: " + e.getLocalizedMessage();
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, message);
			} else {
				smpLogger.logError(message);
			}
		}
	}

	/**
	 * Changes password for secure store
	 *
	 * @param context The context within which this method should be called
	 */
	public void changeSecureStorePassword(Context context, boolean checkPassword) {
		LogonCore.DVType dvType = LogonCore.getInstance().getLogonContext().getDVType();
		// No dialog is shown for alwaysoff. Otherwise the activity saved by
		// showPasscodeChangeScreen is preferred over the argument.
		if (!LogonCore.DVType.alwaysoff.equals(dvType)) {
			Context dialogContext;
			if (logonPassChangeActivity != null) {
				dialogContext = logonPassChangeActivity;
			} else {
				dialogContext = context;
			}
			new MAFAppPassDialog(dialogContext, logonManager, dvType, checkPassword).show();
		}
	}

	/**
	 * Changes password for backend user
	 *
	 * @param context App reference is required to dispay native dialog
	 */
	public void changeBackendPassword(Context context) {
		new BackendPassChangeDialog(context).show();
	}

	/**
	 * Updates application settings
	 *
	 * @param context not used
	 */
	@Deprecated
	public void updateApplicationSettings(Context context) {
		// The context argument is ignored.
		LogonCore.getInstance().updateApplicationSettings();
	}

	/**
	 * @param settings Settings Map
	 * @throws LogonCoreException
	 */
	public void updateAppSettings(HashMap<String, AppSettingsProperty> settings) throws LogonCoreException {
		LogonCore.getInstance().getAppSettings().updateAppSettings(settings);
	}

	public void downloadAppSettings() throws LogonCoreException {
		LogonCore.getInstance().getAppSettings().downloadAppSettings();
	}

	/**
	 * Gets view which contains application credential information (EID, Domain, Username)
	 *
	 * @param context Context in which the LogonDataView should be displayed
	 * @return LogonDataView
	 */
	public View getRegistrationInfo(Context context) {
		return new LogonDataView(context, logonManager.getLogonContext(context));
	}

	/**
	 * Pulls certificate from the Internal storage by name
	 *
	 * @param name Certificate name to pull from Secure Store
	 * @return HttpsClientCertInfo
	 * @throws LogonCoreException Exception during retrieve operation
	 */
	public static HttpsTrustManager.HttpsClientCertInfo getClientCertInfo(String name) throws LogonCoreException {
		return LogonCore.getClientCertInfo(name);
	}

	/**
	 * Gets value from secure storage by the specified key.
	 *
	 * @param key for which value should be found
	 * @return the stored value, or an empty string if it could not be read
	 */
	public String getObjectFromSecureStoreFromKey(String key) {
		// A stored empty string and a read failure both return "", so callers cannot tell them
		// apart.
		String value = "";
		try {
			value = LogonCore.getInstance().getObjectFromStore(key);
		} catch (LogonCoreException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		}
		return value;
	}

	public LogonState getLogonState() {
		return getLogonCore().getLogonState();
	}

	public LogonCore getLogonCore() {
		return LogonCore.getInstance();
	}

	/**
	 * @return True if passcode is changable, false if passcode field is not displayed
	 */
	public boolean isPasscodeChangable() {
		// Only defaultoff and defaulton count as changeable; every other type returns false.
		return LogonCore.DVType.defaultoff.equals(LogonCore.getInstance().getLogonContext().getDVType()) ||
				LogonCore.DVType.defaulton.equals(LogonCore.getInstance().getLogonContext().getDVType());
	}

	public boolean isPasscodeSet() {
		return LogonManager.getInstance().getPasscodeState();
	}

	public void startDemoMode() {
		LogonContext logonContext = logonManager.getLogonContext(context);
		// Demo mode is set on the shared logon context before listeners hear about it, so they see
		// the flag already set.
		logonContext.setDemoMode(true);
		listenerSet.onLogonFinished(LogonListener.ERROR_MSG_DEMO_MODE, false,
				logonContext);
	}

	public boolean isAtSplashScreen() {
		// logonView is null before init.
		return logonView.isAtSplashScreen();
	}

	public void showSplashScreen(boolean show) {
		logonView.enableSplashScreen(show);
		// Hiding the splash reapplies defaults only: visibility is not reapplied, and the Afaria
		// check in logon() is skipped.
		if (!show) {
			logonManager.applyDefaults(defaults);
		}
	}

	public View showPasscodeChangeScreen(Activity activity) {
		// The activity is kept until replaced and is later used as the dialog context in
		// changeSecureStorePassword.
		logonPassChangeActivity = activity;
		logonView.showPassCodeLockLayout(activity);
		return logonView;
	}

	public void refreshCertificate(Context context) {
		if (logonManager != null) {
			logonManager.refreshCertificate(context);
		}
	}

	/**
	 * Broadcasts each callback to all registered listeners. Each callback holds the set's lock
	 * while running, so other threads calling add or remove wait. A listener must not add or
	 * remove listeners from inside a callback, because the HashSet iterator would throw
	 * ConcurrentModificationException.
	 */
	private class LogonListenerSet implements LogonListener {
		private Set<LogonListener> listenerSet = Collections
				.synchronizedSet(new HashSet<LogonListener>());

		public LogonListenerSet() {
		}

		@Override
		public void onLogonFinished(String status, boolean cancel, LogonContext lc) {
			// A synchronizedSet must be locked by hand while iterating; its own methods take the
			// same lock.
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.onLogonFinished(status, cancel, lc);
			}
		}

		/**
		 * clear and add lock separately, so another thread can act between them.
		 */
		public void setListener(LogonListener listener) {
			listenerSet.clear();
			listenerSet.add(listener);
		}

		public void add(LogonListener listener) {
			listenerSet.add(listener);
		}

		public void remove(LogonListener listener) {
			listenerSet.remove(listener);
		}

		public void clear() {
			listenerSet.clear();
		}

		@Override
		public void onSecureStorePasswordChanged(boolean success, String message) {
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.onSecureStorePasswordChanged(success, message);
			}

		}

		@Override
		public void onBackendPasswordChanged(boolean success) {
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.onBackendPasswordChanged(success);
			}
		}

		@Override
		public void onUserDeleted() {
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.onUserDeleted();
			}
		}

		@Override
		public void onApplicationSettingsUpdated() {
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.onApplicationSettingsUpdated();
			}
		}

		@Override
		public void registrationInfo() {
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.registrationInfo();
			}
		}

		@Override
		public void objectFromSecureStoreForKey() {
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.objectFromSecureStoreForKey();
			}
		}

		@Override
		public void onRefreshCertificate(boolean success, String errorMessage) {
			synchronized (listenerSet) {
				for (LogonListener logonListener : listenerSet)
					logonListener.onRefreshCertificate(success, errorMessage);
			}

		}
	}

	private static class SingletonHolder {
		public static final LogonUIFacade INSTANCE = new LogonUIFacade();
	}

	/**
	 * Null unless init ran while supportability was enabled.
	 */
	public ClientLogger getSMPLogger() {
		return smpLogger;
	}

}
