package com.sap.maf.tools.logon.core.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.maf.tools.logon.core.util.EncryptionManagerReflection;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * SecureStoreManager is the implementation of the SecureStore functionality.
 * This class is for internal usage only. Please use {@link com.sap.maf.tools.logon.core.LogonCore} instead of this class.
 * {@code SecureStoreManager} uses DataVault for storing LogonCore relevant data in encrypted format. {@code SecureStoreManager} is also
 * responsible for transferring the restored appCid cookies from the store into the cookie cache.
 */
public class SecureStoreManager {

	private static final String COOKIE_SMP_APPCID = "X-SMP-APPCID";

	private static final String COOKIE_SUP_APPCID = "X-SUP-APPCID";

	private static final String MSG_NO_VAULT = "No vault is present!";

	/**
	 * Written as VK_VERSION; any other stored value makes unlockStore migrate the vault.
	 */
	private static final String VERSION = "1.3";

	private PrivateDataVault dataVault;

	private EncryptionManagerReflection cryptRef;

	private Context ctx;

	private String vaultId;

	private static final String LOG_TAG = "SECURE_STORE_MANAGER";

	/**
	 * MUST NOT BE CHANGED, NEEDED FOR BACKWARD COMPATIBILITY
	 */
	private static final String MAF_INTERNAL_LOGON_MANAGER_VAULT_PW = "MAF_INTERNAL_LOGON_MANAGER_VAULT_PW";

	/**
	 * MUST NOT BE CHANGED, NEEDED FOR BACKWARD COMPATIBILITY
	 */
	private static final String MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT = "MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT";

	/**
	 * MUST NOT BE CHANGED, NEEDED FOR BACKWARD COMPATIBILITY
	 * 
	 */
	private static final String VAULT_VARIABLE_ID_ENDPOINTUSER = "VAULT_VARIABLE_ID_ENDPOINTUSER";
	/**
	 * MUST NOT BE CHANGED, NEEDED FOR BACKWARD COMPATIBILITY
	 * 
	 */
	private static final String VAULT_VARIABLE_ID_ENDPOINTPASSWORD = "VAULT_VARIABLE_ID_ENDPOINTPASSWORD";

	/**
	 * MUST NOT BE CHANGED, NEEDED FOR BACKWARD COMPATIBILITY
	 * 
	 */
	private static final String VAULT_VARIABLE_ID_ENDPOINTURL = "VAULT_VARIABLE_ID_ENDPOINTURL";

	/**
	 * Counts failed old-passcode checks in changeApplicationPassword.
	 */
	private int changePasscodeRetryCount;

	private ClientLogger smpLogger;

	private static final String EMPTY = "";

	private boolean changePasscodeInitialized;

	/**
	 * Constructor for SecureStoreManager
	 */
	public SecureStoreManager() {

	}

	/**
	 * Set a LogonCoreListener to this SecureStoreManager. The listener is currently not used.
	 * 
	 * @param listener is the {@link LogonCoreListener}.
	 */
	public void setLogonCoreListener(LogonCoreListener listener) {

	}

	/**
	 * Initialize the datavault instance. After the datavault is initialized, it can be locked via
	 * {@link #lockStore()} and unlocked via {@link #unlockStore(String)}
	 * 
	 * @param context the application context. Cannot be null
	 * @param id the identifier for the vault. Cannot be null or empty
	 * @throws DataVaultException
	 */
	public void init(Context context, String id) throws DataVaultException {
		// Must run before any other method that logs, since every error path uses smpLogger when
		// supportability logging is off.
		smpLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.logoncore");
		PrivateDataVault.init(context);
		if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG, "DataVault initialization successfully finished");
		} else {
			smpLogger.logInfo("DataVault initialization successfully finished");
		}
		// A vault instance held for an id that no longer exists on disk is deleted under the
		// previous vaultId, before vaultId is overwritten below.
		if (PrivateDataVault.vaultExists(id)) {
			dataVault = PrivateDataVault.getVault(id);
		} else if (dataVault != null) {
			if (vaultId != null) {
				PrivateDataVault.deleteVault(vaultId);
			}
			dataVault = null;
		}
		ctx = context;
		vaultId = id;

		try {
			// If the encryption manager class is absent, cryptRef stays null and unlockStore skips
			// installing the stored key.
			cryptRef = new EncryptionManagerReflection();
		} catch (ClassNotFoundException e) {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "EncryptionKeyManager not found, offline caching disabled");
			} else {
				smpLogger.logInfo("EncryptionKeyManager not found, offline caching disabled");
			}
		} catch (InstantiationException e) {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		} catch (IllegalAccessException e) {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		}

	}

	/**
	 * Create a new vault. Method takes password as an input parameter. Initialize datavault with required parameters.
	 * 
	 * @param password Password for encryption. In case password is null, password protection will be disabled.
	 * @param vaultID the identifier for the vault. Cannot be null
	 * @throws DataVaultException Can throw DataVaultException.
	 */
	public void createStore(String password, String vaultID) throws DataVaultException {
		// A null id is rejected with code 4, before vaultId or dataVault are touched.
		if (vaultID == null) {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Create store was called with null id!");
			} else {
				smpLogger.logError("Create store was called with null id!");
			}
			throw new DataVaultException("Create store was called with null id!", DataVaultException.INVALID_ARG);
		} else {
			vaultId = vaultID;
		}
		if (password != null) {

			// The vault is opened right after creation so the passcode hash and version can be
			// written.
			dataVault = PrivateDataVault.createVault(vaultId, password, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
			dataVault.unlock(password, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
			dataVault.setString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW, hashPasscode(password));
		} else {

			// Without a password, the vault is created and unlocked with null password and salt,
			// and no passcode hash is stored.
			dataVault = PrivateDataVault.createVault(vaultId, null, null);
			dataVault.unlock(null, null);
		}
		dataVault.setString("VK_VERSION", SecureStoreManager.VERSION);
	}

	/**
	 * Remove current datavault.
	 * 
	 * @throws DataVaultException DataVaultException thrown by DataVault API
	 */
	public void removeStore() throws DataVaultException {
		// dataVault and vaultId are cleared only when a vault was actually deleted.
		if (vaultId != null) {
			if (PrivateDataVault.vaultExists(vaultId)) {
				PrivateDataVault.deleteVault(vaultId);
				dataVault = null;
				vaultId = null;
				if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, "removeStore: Vault is removed!");
				} else {
					smpLogger.logInfo("removeStore: Vault is removed!");
				}
			} else {
				if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.w(LOG_TAG, "removeStore: No vault, so nothing is removed!");
				} else {
					smpLogger.logWarning("removeStore: No vault, so nothing is removed!");
				}
			}
		} else {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.w(LOG_TAG, "removeStore: null vault id!");
			} else {
				smpLogger.logWarning("removeStore: null vault id!");
			}
		}
	}

	/**
	 * Unlock datavault with provided password.
	 * 
	 * @param password Password for unlocking.
	 * @throws DataVaultException Can throw DataVaultException.
	 */
	public void unlockStore(String password) throws DataVaultException {
		if (dataVault != null) {
			if (getPwdOn()) {
				dataVault.unlock(password, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
				// Once unlock returns, the stored passcode entry is rewritten with a fresh salted
				// hash whenever it is missing, not in "salt:hash" form, or does not match the
				// password that just opened the vault.
				if (password != null && !verifyPasscode(password, dataVault.getString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW))) {
					dataVault.setString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW, hashPasscode(password));
				}
			} else {
				dataVault.unlock(null, null);
			}
			String versionString = dataVault.getString("VK_VERSION");
			// VK_VERSION is available
			if (versionString != null && versionString.equals("1.2")) {
				dataVault.setString("VK_VERSION", VERSION);
				upgradeDVFrom12To13();
			}
			// VK_VERSION missing or does not match, then this must be a
			// pre1.2 DV
			else if (!VERSION.equals(versionString)) {
				// setting version in DV
				dataVault.setString("VK_VERSION", VERSION);

				String user = dataVault.getString(VAULT_VARIABLE_ID_ENDPOINTUSER);
				String password1 = dataVault.getString(VAULT_VARIABLE_ID_ENDPOINTPASSWORD);
				String endPoint = dataVault.getString(VAULT_VARIABLE_ID_ENDPOINTURL);

				// check that all 3 values have been found
				if (!((user == null) || (password1 == null) || (endPoint == null))) {
					addDataToStore("VK_ENDPOINT_USER", user);
					addDataToStore("VK_ENDPOINT_PASSWORD", password1);
					addDataToStore("VK_ENDPOINT_URL", endPoint);
					dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTUSER);
					dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTPASSWORD);
					dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTURL);
				}

				SharedPreferences prefs = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
				addDataToStore("VK_HOST_NAME",
						prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), EMPTY));
				addDataToStore("VK_HOST_PORT",
						prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), EMPTY));
				addDataToStore("VK_ISHTTPS",
						Boolean.toString(prefs.getBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), false)));
				addDataToStore("VK_RESOURCEPATH",
						prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), EMPTY));

				// Unlike the other preference values, a missing farm id is stored as "0" rather
				// than as an empty string.
				addDataToStore("VK_FARMID",
						prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0"));
				addDataToStore("VK_SEC_CONFIG",
						prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), EMPTY));
				addDataToStore("VK_GATEWAYCLIENT",
						prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_GATEWAYCLIENT.toString(), EMPTY));
				addDataToStore("VK_DOMAIN",
						prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN.toString(), EMPTY));
				// This captures the lock timeout in force before setTimeout(0) below overwrites
				// it.
				addDataToStore("VK_TIMEOUT", String.valueOf(dataVault.getLockTimeout()));

				// transform settings
				upgradeDVFrom12To13();
			}
			// Runs on every successful unlock, after any migration, so the vault's lock timeout is
			// always left at 0 here.
			resetTimeout();
			setTimeout(0);

			// set the security key
			String base64EncodedKey = getDataFromStore("VK_SMP_KEY");
			if (base64EncodedKey != null) {
				if (cryptRef != null) {
					cryptRef.setEncryptionKey(base64EncodedKey, ctx);
				}
			}
			if (!appCidCookieRestored) {

				// The flag is set before any work, so the restore is tried at most once per
				// instance, even when no cookie is added or an exception escapes below.
				appCidCookieRestored = true;
				// try restore appcid cookies only once
				CookieHandler cookieHandler = CookieHandler.getDefault();

				// With no process-wide handler yet, a CookieManager is installed so the restored
				// cookies reach later HTTP requests.
				if (cookieHandler == null) {
					cookieHandler = new CookieManager();
					CookieHandler.setDefault(cookieHandler);
				}

				// Only a CookieManager exposes a CookieStore; any other installed handler is left
				// untouched and nothing is restored.
				if (cookieHandler instanceof CookieManager) {

					String appCID = getDataFromStore("VK_CONNECTION_ID");
					URI uri = null;

					// A malformed endpoint URL only skips the cookie restore and does not fail the
					// unlock.
					try {
						String uriString = getDataFromStore("VK_ENDPOINT_URL");
						if (uriString != null) {
							uri = new URI(uriString);
						}
					} catch (URISyntaxException ignore) {

					}
					if (appCID != null && uri != null) {
						CookieManager cookieManager = (CookieManager) cookieHandler;
						CookieStore cookieStore = cookieManager.getCookieStore();
						List<HttpCookie> cookies = cookieStore.getCookies();
						boolean appCIDCookieFound = false;
						boolean supCookieFound = false;
						// Cookies are matched by name only, whatever their domain; the loop stops
						// early once both names are seen.
						for (HttpCookie cookie : cookies) {
							if (COOKIE_SMP_APPCID.equals(cookie.getName())) {
								appCIDCookieFound = true;
							} else if (COOKIE_SUP_APPCID.equals(cookie.getName())) {
								supCookieFound = true;
							}

							if (appCIDCookieFound && supCookieFound) {
								break;
							}
						}
						// Both cookie names carry the same connection id. Each is added only when
						// missing, so an existing server-set cookie is never replaced.
						if (!appCIDCookieFound) {
							String name = COOKIE_SMP_APPCID;
							HttpCookie appCIDCookie = new HttpCookie(name, appCID);

							appCIDCookie.setPath("/");
							// 864000 seconds is 10 days (10 * 24 * 3600).
							appCIDCookie.setMaxAge(864000);
							appCIDCookie.setDomain(uri.getHost());

							((CookieManager) cookieHandler).getCookieStore().add(uri, appCIDCookie);
						}
						if (!supCookieFound) {
							HttpCookie appCIDCookie = new HttpCookie(COOKIE_SUP_APPCID, appCID);

							appCIDCookie.setPath("/");
							appCIDCookie.setMaxAge(864000);
							appCIDCookie.setDomain(uri.getHost());

							((CookieManager) cookieHandler).getCookieStore().add(uri, appCIDCookie);
						}
					}
				}
			}

		} else {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Vault doesn't exist!");
			} else {
				smpLogger.logError("Vault doesn't exist!");
			}
			throw new DataVaultException("Vault doesn't exist!", DataVaultException.DOES_NOT_EXIST);
		}
	}

	private void upgradeDVFrom12To13() {
		// The REST channel records V1 as the settings version and downloads settings; a
		// LogonCoreException is only logged, so the unlock still succeeds.
		if (LogonCore.getInstance().getLogonContext().getChannel() == LogonCore.Channel.REST) {
			try {
				addDataToStore("VK_APP_SETTINGS_VERSION", AppSettings.SETTINGS_VERSION.VERSION_V1.name());
				LogonCore.getInstance().getAppSettings().downloadAppSettings();
			} catch (LogonCoreException e) {
				if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Upgrade failed! (SMP channel)");
				} else {
					smpLogger.logError("Upgrade failed! (SMP channel)");
				}
			}
		} else {
			// Other channels persist a default V1 settings object in XML format; if it cannot be
			// serialized, none of the three settings keys is written.
			AppSettings appSettings = new AppSettings();
			appSettings.settingsFormat = AppSettings.SETTINGS_INPUT_FORMAT.XML_FORMAT;
			appSettings.settingsVersion = AppSettings.SETTINGS_VERSION.VERSION_V1;
			byte[] res = generateByteArray(appSettings.getSettingsForPersist());
			if (res != null) {
				addDataToStore("VK_APP_SETTINGS", res);
				addDataToStore("VK_APP_SETTINGS_FORMAT", appSettings.settingsFormat.name());
				addDataToStore("VK_APP_SETTINGS_VERSION", appSettings.settingsVersion.name());
			}
		}
	}

	/**
	 * Stored form is "base64(salt):base64(hash)". The 16-byte salt gives 24 Base64 characters and
	 * the 256-bit (32-byte) hash gives 44, so the entry is 69 characters long.
	 */
	private static String hashPasscode(String passcode) throws DataVaultException {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
				+ Base64.encodeToString(derivePasscodeHash(passcode, salt), Base64.NO_WRAP);
	}

	/**
	 * A null entry, a missing ':' or bad Base64 all count as a mismatch instead of throwing.
	 * MessageDigest.isEqual compares in time that does not depend on where the bytes differ.
	 */
	private static boolean verifyPasscode(String passcode, String stored) throws DataVaultException {
		if (stored == null) {
			return false;
		}
		int separator = stored.indexOf(':');
		if (separator < 0) {
			return false;
		}
		try {
			byte[] salt = Base64.decode(stored.substring(0, separator), Base64.NO_WRAP);
			byte[] expected = Base64.decode(stored.substring(separator + 1), Base64.NO_WRAP);
			return MessageDigest.isEqual(expected, derivePasscodeHash(passcode, salt));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output; verifyPasscode only matches
	 * values made with these same parameters. The passcode must not be null.
	 */
	private static byte[] derivePasscodeHash(String passcode, byte[] salt) throws DataVaultException {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			return factory.generateSecret(new PBEKeySpec(passcode.toCharArray(), salt, 10000, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			// Crypto provider failures surface as a DataVaultException with code 2, the same code
			// used for encoding failures.
			DataVaultException dvException = new DataVaultException("Passcode hashing failed!", DataVaultException.CONVERSION_ERROR);
			dvException.initCause(e);
			throw dvException;
		}
	}

	/**
	 * Serializes the map with Java object serialization. Returns null when a value cannot be
	 * serialized, and callers then store nothing.
	 */
	private byte[] generateByteArray(HashMap<String, Object> data) {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(data);
			return bos.toByteArray();
		} catch (IOException e) {
			e.getMessage();
			// IOExceptions are thrown e.g. if the passed structure is not serializable.
			// In this case NULL is returned which stands for "no settings".
		}
		return null;
	}

	/**
	 * Volatile, so a restore started on one thread is not repeated on another.
	 */
	private volatile boolean appCidCookieRestored;

	/**
	 * Lock the opened datavault. The datavault can be unlocked later via {@link #unlockStore(String)}
	 * 
	 * @throws DataVaultException DataVaultException thrown by DataVault API
	 */
	public void lockStore() throws DataVaultException {
		if (dataVault != null && !dataVault.isLocked()) {
			dataVault.lock();
		}
	}

	/**
	 * Check if the vault exists. If it doesn't but a vault instance is still held, the store is removed.
	 * 
	 * @return <code>true</code> if the vault exists
	 */
	public boolean isStoreAvailable() {
		// Checking availability also removes the store when the vault is gone but an instance is
		// still held.
		if (PrivateDataVault.vaultExists(vaultId)) {
			return true;
		} else {
			if (dataVault != null) {
				removeStore();
			}
			return false;
		}
	}

	/**
	 * Checks if {@link DataVault} is created and open, i.e. is not locked.
	 * 
	 * @return TRUE if {@link DataVault} exists and is open/unlocked
	 * @throws DataVaultException DataVaultException thrown by DataVault API
	 */
	public boolean isStoreOpen() throws DataVaultException {
		if (dataVault != null && !dataVault.isLocked()) {
			return true;
		}
		return false;
	}

	// Datavault Secure store functionality.

	/**
	 * Add string variable to datavault. If datavault is locked, {@link DataVaultException} occurs.
	 * 
	 * @param key Name of variable
	 * @param value Value of variable
	 * @throws DataVaultException Are thrown by DataVault API.
	 */
	public void addDataToStore(String key, String value) throws DataVaultException {

		if (dataVault != null) {
			if (!dataVault.isLocked()) {
				// A null value is rejected like a null key, with code 4; the byte[] overload
				// accepts a null value.
				if (key != null && value != null) {
					try {
						// Values are stored as UTF-8 bytes, matching the decoding in
						// getDataFromStore.
						dataVault.setValue(key, value.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
							MAFLogger.e(LOG_TAG, "Unsupported format!", e);
						} else {
							smpLogger.logError("Unsupported format!", e);
						}
						DataVaultException dvException = new DataVaultException("Unsupported format!", DataVaultException.CONVERSION_ERROR);
						dvException.initCause(e);
						throw dvException;
					}
				} else {
					if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, "Invalid key (null)!");
					} else {
						smpLogger.logError("Invalid key (null)!");
					}
					throw new DataVaultException("Invalid key (null)!", DataVaultException.INVALID_ARG);
				}
			} else {
				if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Vault is locked!");
				} else {
					smpLogger.logError("Vault is locked!");
				}
				throw new DataVaultException("Vault is locked!", DataVaultException.LOCKED);
			}
		} else {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
			} else {
				smpLogger.logError(MSG_NO_VAULT);
			}
			throw new DataVaultException(MSG_NO_VAULT, DataVaultException.DOES_NOT_EXIST);
		}
	}

	/**
	 * Get string variable value from datavault. If datavault is locked, {@link DataVaultException} occurs.
	 * 
	 * @param key Name of variable
	 * @return Return value of variable
	 * @throws DataVaultException Exception from DataVault API.
	 */
	public String getDataFromStore(String key) throws DataVaultException {
		if (dataVault != null) {
			if (!dataVault.isLocked()) {
				try {
					// A key with no value returns null rather than throwing.
					return dataVault.getValue(key) != null ? new String(dataVault.getValue(key), "UTF-8") : null;
				} catch (UnsupportedEncodingException e) {
					if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, "Unsupported format!", e);
					} else {
						smpLogger.logError("Unsupported format!", e);
					}
					DataVaultException dvException = new DataVaultException("Unsupported format!", DataVaultException.CONVERSION_ERROR);
					dvException.initCause(e);
					throw dvException;
				}
			} else {
				if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Vault is locked!");
				} else {
					smpLogger.logError("Vault is locked!");
				}
				throw new DataVaultException("Vault is locked!", DataVaultException.LOCKED);
			}
		} else {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
			} else {
				smpLogger.logError(MSG_NO_VAULT);
			}
			throw new DataVaultException("No vault is present!", DataVaultException.DOES_NOT_EXIST);
		}
	}

	/**
	 * Add byte array variable value to datavault. If datavault is locked, {@link DataVaultException} occurs.
	 * 
	 * @param key Name of variable
	 * @param value New byte array value of variable
	 * @throws DataVaultException Exception from DataVault API.
	 */
	public void addDataToStore(String key, byte[] value) throws DataVaultException {
		if (dataVault != null) {
			if (!dataVault.isLocked()) {
				if (key != null) {
					dataVault.setValue(key, value);
				} else {
					if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, "Invalid key (null)!");
					} else {
						smpLogger.logError("Invalid key (null)!");
					}
					throw new DataVaultException("Invalid key (null)!", DataVaultException.INVALID_ARG);
				}
			} else {
				if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Vault is locked!");
				} else {
					smpLogger.logError("Vault is locked!");
				}
				throw new DataVaultException("Vault is locked!", DataVaultException.LOCKED);
			}
		} else {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
			} else {
				smpLogger.logError(MSG_NO_VAULT);
			}
			throw new DataVaultException("No vault is present!", DataVaultException.DOES_NOT_EXIST);
		}
	}

	/**
	 * Get byte array variable value from datavault. If datavault is locked, {@link DataVaultException} occurs.
	 * 
	 * @param key Name of variable
	 * @throws DataVaultException Exception from DataVault API.
	 */
	public byte[] getByteDataFromStore(String key) throws DataVaultException {
		if (dataVault != null) {
			if (!dataVault.isLocked()) {
				return dataVault.getValue(key) != null ? dataVault.getValue(key) : null;
			} else {
				if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Vault is locked!");
				} else {
					smpLogger.logError("Vault is locked!");
				}
				throw new DataVaultException("Vault is locked!", DataVaultException.LOCKED);
			}
		} else {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
			} else {
				smpLogger.logError(MSG_NO_VAULT);
			}
			throw new DataVaultException("No vault is present!", DataVaultException.DOES_NOT_EXIST);
		}
	}

	/**
	 * Set SecureStorePasswordPolicy. Does nothing if no vault is present.
	 * 
	 * @param policy <code>DVPasswordPolicy</code>
	 * @throws DataVaultException Exception from DataVault API.
	 */
	public void setSecureStorePasswordPolicy(DataVault.DVPasswordPolicy policy) throws DataVaultException {
		if (dataVault != null) {
			dataVault.setPasswordPolicy(policy);
		}

	}

	/**
	 * Change the password of the datavault. If the datavault is unlocked and a password is set, the provided old password is
	 * checked against the stored one first.
	 * 
	 * @param oldPassword old password
	 * @param newPassword new password (local parameter, not the one from the secure store) Is Nullable.
	 * @throws DataVaultException Exception from DataVault API.
	 */
	public void changeApplicationPassword(String oldPassword, String newPassword) throws DataVaultException {
		// The retry count starts at 0 only on the first call and is never reset after a successful
		// change.
		if (!changePasscodeInitialized) {
			changePasscodeInitialized = true;
			changePasscodeRetryCount = 0;
		}
		String storedPassword;

		// A locked vault is rekeyed with the old password; an unlocked one is first checked
		// against the stored hash. With the vault locked, no new password and no passcode set,
		// nothing changes.
		if (dataVault.isLocked()) {
			if (newPassword == null && getPwdOn()) {
				// disable passcode
				dataVault.changePassword(oldPassword, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT, null, null);
			}

			else if (newPassword != null) {
				// change passcode
				if (getPwdOn()) {
					dataVault.changePassword(oldPassword, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT, newPassword, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
				} else {
					dataVault.changePassword(null, null, newPassword, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
				}
			}

		} else {
			// datavault is unlocked, need to check passcode
			if (getPwdOn()) {
				// inform that there is something strange with the code
				if (oldPassword == null) {
					dataVault.getPasswordPolicy().getRetryLimit();
					changePasscodeRetryCount++;
					throw new DataVaultException("Invalid passcode.", DataVaultException.INVALID_PASSWORD);
				}
				storedPassword = dataVault.getString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW);

				if (!verifyPasscode(oldPassword, storedPassword)) {
					// password didn't match
					dataVault.getPasswordPolicy().getRetryLimit();
					changePasscodeRetryCount++;

					throw new DataVaultException("Invalid passcode", DataVaultException.INVALID_PASSWORD);

				}
			}

			// remove password
			if (newPassword == null) {
				dataVault.changePassword(null, null);
				// change password
			} else {
				dataVault.changePassword(newPassword, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
			}

		}
		// A new passcode replaces the stored hash. Removing the passcode leaves the old entry in
		// place.
		if (newPassword != null) {
			dataVault.setString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW, hashPasscode(newPassword));
		}
	}

	/**
	 * Get SecureStorePasswordPolicy if available. If datavault is not available, {@link DataVaultException} occurs.
	 * 
	 * @return <code>DVPasswordPolicy</code>
	 * @throws DataVaultException Exception from DataVault API.
	 */
	public DataVault.DVPasswordPolicy getSecureStorePasswordPolicy() throws DataVaultException {
		if (dataVault != null) {
			return dataVault.getPasswordPolicy();
		} else {
			if (MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
			} else {
				smpLogger.logError(MSG_NO_VAULT);
			}
			throw new DataVaultException(MSG_NO_VAULT, DataVaultException.DOES_NOT_EXIST);
		}
	}

	/**
	 * Check if password is turned on(PIN code enabled).
	 * 
	 * @return <code>true</code>, if so
	 */
	public boolean getPwdOn() {
		// True when the vault uses a password other than the default one. Requires a non-null
		// dataVault.
		return !dataVault.isDefaultPasswordUsed();
	}

	/**
	 * Reset timeout for locking datavault.
	 */
	public void resetTimeout() {
		if (dataVault != null) {
			dataVault.resetLockTimeout();
		}
	}

	/**
	 * Set timeout for locking datavault.
	 */
	public void setTimeout(int time) {
		if (dataVault != null) {
			dataVault.setLockTimeout(time);
		}
	}
}
