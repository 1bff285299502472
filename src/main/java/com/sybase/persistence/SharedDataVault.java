package com.sybase.persistence;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A <code>SharedDataVault</code> is a secure, lightweight persistent data vault.
 * <p>
 * A <code>SharedDataVault</code> is:
 * <ul>
 * <li>encrypted. Encryption is always enabled, and cannot be disabled.
 * <li>shared. The contents of a <code>SharedDataVault</code> are kept by a shared content provider.
 * <li>key-value based. Data is stored in the vault as a set of key-value pairs.
 * </ul>
 * 
 * <code>SharedDataVault</code> uses a password-based encryption scheme to secure the data.  Before any data can
 * be stored or retrieved, clients must call the <code>unlock</code> method with a password.  
 * </p>
 * <p>
 * A <code>SharedDataVault</code> may be configured with an inactivity timeout.  Once the timeout has 
 * elapsed, the vault is automatically locked and must be re-unlocked before any additional data can be stored 
 * or retrieved.  The timeout is completely optional and is configured to be inactive by default.  To enable 
 * the inactivity timeout, see the <code>setLockTimeout</code> method.  To manually lock the vault, see 
 * the <code>lock</code> method.  To determine if the vault is currently locked, see the <code>isLocked</code>
 * method.
 * </p>
 */
public class SharedDataVault extends DataVault {

	private static final String DATA_PROVIDER_URI_STR = "content://com.sybase.dataprovider.datavaultprovider/v2";

	private static final int ITCOUNT = 1000;

	private static final int ITCOUNT_LEGACY = 10000;
	
	private static Object lockObject = new Object();
	
	private static final Set<String> LONG_CONF_KEYS = new HashSet<String>();
	private static final Set<String> BOOLEAN_CONF_KEYS = new HashSet<String>();
	private static final Set<String> RETRY_CONF_KEYS = new HashSet<String>();
	
	static {
		LONG_CONF_KEYS.add("LastUnlockTime");
		LONG_CONF_KEYS.add("LockTimeout");
		LONG_CONF_KEYS.add("PasswordTimeout");
		LONG_CONF_KEYS.add("LastPasswordResetTime");
		LONG_CONF_KEYS.add("VersionNumber");
		LONG_CONF_KEYS.add("MinLength");
		LONG_CONF_KEYS.add("MinUniqueChars");
		BOOLEAN_CONF_KEYS.add("PasswordPolicyEnabled");
		BOOLEAN_CONF_KEYS.add("DefaultPasswordAllowed");
		BOOLEAN_CONF_KEYS.add("HasDigits");
		BOOLEAN_CONF_KEYS.add("HasUpper");
		BOOLEAN_CONF_KEYS.add("HasLower");
		BOOLEAN_CONF_KEYS.add("HasSpecial");
		RETRY_CONF_KEYS.add("RetryLimit");
		RETRY_CONF_KEYS.add("RetryCount");
	}


	private static Context context;
	private static ContentResolver s_oContentResolver;
	private static final Uri DATA_PROVIDER_URI = Uri.parse(DATA_PROVIDER_URI_STR);

	private SecretKey dbKeyEncryptionKey;
	private SecretKey valueEncryptionKey;
	private SecretKey retryEncryptionKey;
	private String dataVaultID;
	private static final SecretKeyFactory secretKeyFactory;
	private static final Cipher aesCBCCipher;
	private boolean defaultPasscodeUsed = false;
	private byte[] ivKey = null;
	
	private SharedDataVaultLegacy legacyVault;
	
	static {
		try {
			secretKeyFactory = SecretKeyFactory
					.getInstance("PBKDF2WithHmacSHA1");
		}
		catch (NoSuchAlgorithmException e) {
			throw new ExceptionInInitializerError(e);
		}
		try {
			aesCBCCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch(Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Prepares the <code>SharedDataVault</code> system for use.  This method must be called before any
	 * <code>SharedDataVault</code> method is called.
	 * 
	 * @param context - the Android context.
	 * @throws DataVaultException
	 */
	public static void init(Context context) throws DataVaultException {

		if(context == null) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}

		synchronized(lockObject) {
			SharedDataVault.context = context;
			s_oContentResolver = context.getContentResolver();
		}
		
		SharedDataVaultLegacy.init(context);
	}

	/**
	 * Create a data vault with the specified vault identifier and unlock password.  <code>vaultid</code>
	 * is a string that uniquely identifies the vault in the system.  Subsequently, the vault may be obtained
	 * using the same vault identifier by using the <code>getVault</code> method.  If a vault with the
	 * specified vault identifier already exists, a <code>DataVaultException</code> will be thrown.  <code>password</code>
	 * is the initial password used to secure the data vault.
	 * 
	 * @param vaultid - the identifier of the vault to be created.
	 * @param password - the initial password used to secure the vault.
	 * @param dummy - this parameter is no longer used.  Please set it to <code>null</code> for best compatibilty with future versions of Relay.
	 * @return the vault requested.
	 * @see #changePassword
	 * @see #modifyPassword
	 * @throws DataVaultException
	 */
	@Deprecated
	public static SharedDataVault createVault(String vaultid, String password, String dummy) throws DataVaultException {
		return createVault(vaultid, password != null ? password.toCharArray() : null);
	}

	/**
	 * Create a data vault with the specified vault identifier and unlock password.  <code>vaultid</code>
	 * is a string that uniquely identifies the vault in the system.  Subsequently, the vault may be obtained
	 * using the same vault identifier by using the <code>getVault</code> method.  If a vault with the
	 * specified vault identifier already exists, a <code>DataVaultException</code> will be thrown.  <code>password</code>
	 * is the initial password used to secure the data vault.
	 * <p>
	 * On exit of this method the password is cleared in memory.
	 * </p>
	 * <p>
	 * If the password parameter is set to null then the vault is secured with the default password.
	 * </p>
	 *
	 * @param vaultid - the identifier of the vault to be created.
	 * @param password - the initial password used to secure the vault.
	 * @return the vault requested.
	 * @see #changePassword
	 * @see #modifyPassword
	 * @throws DataVaultException
	 */
	public static SharedDataVault createVault(String vaultid, char[] password) throws DataVaultException {
		return new SharedDataVault(vaultid, true, password);
	}

	/**
	 * Retrieve an existing data vault having the given identifier.  <code>vaultid</code> is a string that
	 * uniquely identifies the data vault in the system.
	 * <p>
	 * If a vault with the given vault identifier does not exist, a <code>DataVaultException</code> will be thrown.
	 * Before data may be stored or retrieved from the vault, the vault must be unlocked using the <code>unlock()</code>
	 * method.
	 * </p>
	 * 
	 * @param vaultid - the identifier of the requested vault.
	 * @return the vault requested
	 * @see #createVault
	 * @throws DataVaultException
	 */
	public static SharedDataVault getVault(String vaultid) throws DataVaultException {
		return new SharedDataVault(vaultid, false, null);
	}

	/**
	 * Deletes the existing data vault handle and all data vault objects, data names and config values stored in that vault
	 *
	 * @param vaultName
	 * @throws DataVaultException
	 */
	public static void deleteVault(String vaultName)
			throws DataVaultException {

		if(vaultName == null) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}
		
		// delete from legacy datavault if vault exists there
		if (vaultExistsInLegacy(vaultName)) {
			SharedDataVaultLegacy.deleteVault(vaultName);
		}

		synchronized(lockObject) {
			checkContext();
			s_oContentResolver.delete(DATA_PROVIDER_URI, "vault_id = ?", new String[] {vaultName});
		}
	}

	/**
	 * Checks if if a vault with the specified vault name is already existing in the legacy data vault.
	 *
	 * @param vaultName
	 * @throws DataVaultException
	 */
	private static boolean vaultExistsInLegacy(String vaultName) throws DataVaultException {

		if(vaultName == null) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}

		synchronized(lockObject) {
			checkContext();

			String uriStr = "content://com.sybase.dataprovider.datavaultprovider/existence/" + URLEncoder.encode(vaultName);
			Uri uri = Uri.parse(uriStr);

			String type = s_oContentResolver.getType(uri);

			if(type == null) {
				throw new DataVaultException("Content provider not installed", DataVaultException.CONTENT_PROVIDER_NOT_INSTALLED);
			}
			
			return type.charAt(0) == '1';
		}
	}

	/**
	 * Checks if if a vault with the specified vault name is already existing.
	 * 
	 * @param vaultName
	 * @throws DataVaultException
	 */
	public static boolean vaultExists(String vaultName) throws DataVaultException {

		if(vaultName == null) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}

		synchronized(lockObject) {
			checkContext();

			String uriStr = DATA_PROVIDER_URI_STR + "/existence/" + URLEncoder.encode(vaultName);
			Uri uri = Uri.parse(uriStr);

			String type = s_oContentResolver.getType(uri);

			if(type == null) {
				throw new DataVaultException("Content provider not installed", DataVaultException.CONTENT_PROVIDER_NOT_INSTALLED);
			}
			
			return type.charAt(0) == '1';
		}
	}

	/**
	 * Checks if content provider is installed on the platform.
	 */
	public static boolean isContentProviderInstalled(Context context) {
		synchronized(lockObject) {
			try {
				context.getPackageManager().getPackageInfo("com.sybase.dataprovider", 0);
			} 
			catch (PackageManager.NameNotFoundException ex) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Unlocks the data vault using the given password.  Before data may be
	 * stored or retrieved from the vault, the vault must be unlocked by calling this method.
	 * Unlocking is performed using password-based authentication.
	 * <p>
	 * If the password parameter is set to null then an attempt to unlock the vault using the default password
	 * is made. 
	 * </p>
	 * <p>
	 * After this method has been called, before data is read or written the caller should call {@link #resetLockTimeout()}. 
	 * </p>
	 * 
	 * @param password - the password used to unlock the vault.
	 * @param secondaryPassword - this parameter is no longer used.  Please set it to <code>null</code> for best compatibilty with future versions of Relay.
	 * @see #setPasswordPolicy
	 * @see #resetLockTimeout	 
	 * @see #lock
	 * @see #isLocked
	 * @exception com.sybase.persistence.DataVaultException
	 */
	@Deprecated
	public void unlock(String password, String secondaryPassword) throws DataVaultException {
		synchronized(lockObject) {
		if (legacyVault != null) {
			
			char[] passwordChars = password != null ? password.toCharArray() : null;
			char[] secondaryPasswordChars = secondaryPassword != null ? secondaryPassword.toCharArray() : null;
			
			legacyVault.unlock(passwordChars, secondaryPasswordChars, true);
			
			if (password != null) {
				migrateData(password.toCharArray());
			}
			else {
				migrateData(null);
			}
		}
			
		if (password != null) {
			internalUnlock(password.toCharArray(), true);
		}
		else {
			internalUnlock(null, true);
		}
		}
	}

	/**
	 * Unlocks the data vault using the given password.  Before data may be
	 * stored or retrieved from the vault, the vault must be unlocked by calling this method.
	 * Unlocking is performed using password-based authentication.
	 * <p>
	 * On exit of this method the password is cleared in memory.
	 * </p>
	 * <p>
	 * If the password parameter is set to null then an attempt to unlock the vault using the default password
	 * is made. 
	 * </p>
	 * <p>
	 * After this method has been called, before data is read or written the caller should call {@link #resetLockTimeout()}. 
	 * </p>
	 * 
	 * @param password - the password used to unlock the vault.
	 */
	public void unlock(char[] password) throws DataVaultException {
		synchronized(lockObject) {
		
		if (legacyVault != null) {
			
			if (password != null) {
			    legacyVault.unlock(password, null, true);	
			}
			else {
				legacyVault.unlock(null, null, true);
			}
			
			migrateData(password);
		} 
		else {
		
			internalUnlock(password, true);
		}
		
		}
	}
	
	/**
	 * Copies the data of the legacy vault to a newly created vault.
	 * 
	 * @param password password of the new vault
	 */
	private void migrateData(char[] password) {
		List<DataRecord> dataRecords = legacyVault
				.getDataRecords();
		legacyVault = null;

		SharedDataVaultLegacy.deleteVault(dataVaultID);

		createDataVault(password);

		for (DataRecord dataRecord : dataRecords) {
			int type = dataRecord.getType();
			
			switch (type) {
				case 0:
				case 2:
				case 3:
					internalSetValue(dataRecord.getKey(), dataRecord.getValue(),
							dataRecord.getType());
					break;
				case 1: {
					boolean known = false;
					if (LONG_CONF_KEYS.contains(dataRecord.getKey())) {
						known = true;
					}
					else if (BOOLEAN_CONF_KEYS.contains(dataRecord.getKey())) {
						known = true;
					}
					else if (RETRY_CONF_KEYS.contains(dataRecord.getKey())) {
						known = true;
					}
	
					if (!known) {
						Log.w("MIGRATION", "Unknown config key: " + dataRecord.getKey());
						break;
					}
	
					try {
						setConfigLong(dataRecord.getKey(), Long
								.parseLong(new String(dataRecord.getValue(),
										"UTF-8")));
					}
					catch (UnsupportedEncodingException e) {
						throw new DataVaultException(
								"Error during migration of config data.",
								DataVaultException.MIGRATION_ERROR, e);
					}
					break;
				}
				default:
					// other record types are not migrated
					break;
			}
		}
	}

	/**
	 * Locks the data vault and prevents further access without re-unlocking.  All in-memory key data is
	 * cleared from the vault.  This method may be called manually in order to prohibit further access to
	 * the vault.  <code>Note</code> Calling lock on an already locked vault results in a noop.
	 */
	public void lock() throws DataVaultException {
		if (legacyVault != null) {
			return;
		}
		
		checkDeleted();
		synchronized(lockObject) {
			valueEncryptionKey = null;
			dbKeyEncryptionKey = null;
			this.defaultPasscodeUsed = false;
		}
	}

	/**
	 * Returns whether or not this vault requires unlocking before additional data may be stored and
	 * retrieved.
	 * @return <code>true</code> if the data vault is locked (re-unlocking is required); <code>false</code>
	 *         otherwise.
	 * @see #lock
	 */
	public boolean isLocked() throws DataVaultException {
		if (legacyVault != null) {
			return legacyVault.isLocked();
		}
		
		checkDeleted();
		synchronized(lockObject) {
			// If the encryption key doesn't exist then we're locked
			if(dbKeyEncryptionKey == null) {
				return true;
			}

			if(!isValidDBKeyEncryptionKey(dbKeyEncryptionKey)) {
				dbKeyEncryptionKey = null;
				valueEncryptionKey = null;
				this.defaultPasscodeUsed = false;
				throw new DataVaultException("Credentials have changed. Vault is now locked.", DataVaultException.LOCKED);
			}

			if(hasTimeoutElapsed()) {
				lock();
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Resets the lock timeout for this vault.  If the vault has been configured with a timeout interval (see the
	 * <code>setLockTimeout</code> method), client applications should call this method to reflect activity
	 * within the vault.  For example, whenever a client application puts data into or retrieves data from the vault,
	 * this method should be called.
	 * @see #setLockTimeout
	 */
	public void resetLockTimeout() throws DataVaultException {
		checkDeleted();
		synchronized(lockObject) {
			checkUnlocked();
			setLastUnlockTime();
		}
	}
	
	/**
    * Resets the password timeout for this vault. <br>
    * If the vault is unlocked the password timeout is reset. If the vault is
    * locked an exception is thrown.  
    *
    * @exception DataVaultException
    */
   protected void resetPasswordTimeout() throws DataVaultException {
      checkDeleted();
      synchronized (lockObject) {
         checkUnlocked();
         setLastPasswordResetTime();
      }
   }

	/**
	 * Changes the password for this data vault.
	 * <p>
	 * After this calls succeeds, any attempt to unlock the vault using the old password
	 * will fail.  Future attempts to unlock the vault must specify <code>newPassword</code> as a password.
	 * </p>
	 * <p>
	 * If the newPassword parameter is set to null then the vault is secured with the default password.
	 * </p>
	 * 
	 * @param newPassword - the replacement password to secure this vault.
	 * @param newSecondaryPassword - this parameter is no longer used.  Please set it to <code>null</code> for best compatibilty with future versions of Relay.
	 *
	 * @see #setPasswordPolicy
	 * @see #unlock(char[])
	 * @throws DataVaultException
	 */
	@Deprecated
	public void changePassword(String newPassword, String newSecondaryPassword) throws DataVaultException {
		if (newPassword != null) {
			modifyPassword(newPassword.toCharArray());
		}
		else {
			modifyPassword(null);
		}
	}

	/**
	 * re-encrypts the complete database with new keys
	 *
	 * @param oldDbKey
	 * @param oldValueKey
	 * @param newDbKey
	 * @param newValueKey
	 * @throws DataVaultException
	 */
	private void reEncryptDB(SecretKey oldDbKey, SecretKey oldValueKey, SecretKey newDbKey, SecretKey newValueKey) throws DataVaultException {
		List<String> itemKeys = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_key"}, "vault_id = ? and is_config <> 1", new String[]{dataVaultID},null);
			for(boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
				itemKeys.add(cursor.getString(0));
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}


		for(int i = 0; i < itemKeys.size(); i++) {
			String itemKey = itemKeys.get(i);
			// read data
			byte[] decryptedName = decryptDBKey(hashKeyToByteArray(itemKey), oldDbKey);
			String name = decodeString(decryptedName);
			byte[] encryptedValue = null;
			int type = 0;

			Cursor cursor2 = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_value", "is_config"}, "vault_id = ? and item_key = ? and is_config <> 1", new String[]{dataVaultID, itemKey},null);
			try {
				if(cursor2.moveToFirst()) {
					encryptedValue = cursor2.getBlob(0);
					type = cursor2.getInt(1);
				}
			} finally {
				cursor2.close();
			}

			// delete entries
			s_oContentResolver.delete(DATA_PROVIDER_URI, "vault_id = ? and item_key = ? and is_config <> 1", new String[]{dataVaultID, itemKey});

			if(encryptedValue != null) {
				// new db key
				byte[] encrypedName = encryptDBKey(encodeString(name), newDbKey);
				itemKey = byteArrayToHashKey(encrypedName);
				// new value key
				byte[] plainValue = decrypt(encryptedValue, oldValueKey);
				encryptedValue = encrypt(plainValue, newValueKey);
				
				// insert into tables
				s_oContentResolver.delete(DATA_PROVIDER_URI, "vault_id = ? and item_key = ? and is_config <> 1", new String[]{dataVaultID, itemKey});
				ContentValues values = new ContentValues();
				values.put("item_value", encryptedValue);
				values.put("vault_id", dataVaultID);
				values.put("item_key", itemKey);
				values.put("is_config", type);
				Uri result = s_oContentResolver.insert(DATA_PROVIDER_URI, values);
				if (ContentUris.parseId(result) == -1)
					throw new DataVaultException("Error inserting row into DB", DataVaultException.IO_WRITE_ERROR);
			}
		}

		// re-encrypt config values
		reEncryptConfigValue("LastUnlockTime", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("LockTimeout", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("PasswordTimeout", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("LastPasswordResetTime", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("VersionNumber", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("PasswordPolicyEnabled", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("DefaultPasswordAllowed", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("MinLength", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("HasDigits", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("HasUpper", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("HasLower", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("HasSpecial", oldDbKey, newDbKey, oldValueKey, newValueKey);
		reEncryptConfigValue("MinUniqueChars", oldDbKey, newDbKey, oldValueKey, newValueKey);
		setLastUnlockTime();
		setLastPasswordResetTime();
	}

	/**
	 * Sets the password for this data vault.
	 * <p>
	 * After this call succeeds, any attempt to unlock the vault using the old password
	 * will fail. Future attempts to unlock the vault must specify <code>password</code>.
	 * </p>
	 * <p>
	 * If the password parameter is set to null then the vault is secured with the default password.
	 * </p>
	 * <p>
	 * The password must conform to the current password policy. On exit of this method the password
	 * is cleared in memory.
	 * </p>
	 * 
	 * @param password - the replacement password to secure this vault.
	 *
	 * @see #setPasswordPolicy
	 * @see #modifyPassword(char[], char[])
	 */
	public void modifyPassword(char[] password) throws DataVaultException {
		checkDeleted();
		synchronized(lockObject) {
			checkUnlocked();

			checkPasswordCompatibility(password, false);

			SecretKey oldValueKey = valueEncryptionKey;
			SecretKey oldDbKey = dbKeyEncryptionKey;
			SecretKey oldRetryKey = retryEncryptionKey;

			byte[] salt = new byte[32];
			SecureRandom sr1 = new SecureRandom();
			sr1.nextBytes(salt);
			saveSalt(salt, dataVaultID, true);

			SecretKeySpec newValueKey = deriveEncryptionKey(password, loadSalt(dataVaultID, false), ITCOUNT);
			SecretKeySpec newDbKey = deriveEncryptionKey(password, salt, ITCOUNT);
			// use a static password to access config
			SecretKeySpec retryKey = deriveEncryptionKey((dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), salt, ITCOUNT);
			
			this.defaultPasscodeUsed = password == null ? true : false;

			// re-encrypt everything
			checkContext();
			reEncryptDB(oldDbKey, oldValueKey, newDbKey, newValueKey);
			reEncryptConfigValue("RetryLimit", oldRetryKey, retryKey, oldRetryKey, retryKey);

			dbKeyEncryptionKey = newDbKey;
			valueEncryptionKey = newValueKey;
			retryEncryptionKey = retryKey;
			setLastUnlockTime();
			setLastPasswordResetTime();
		}
		cleanPassword(password);
	}

	/**
	 * Changes the password for this data vault.
	 * <p>
	 * After this calls succeeds, any attempt to unlock the vault using <code>oldPassword</code>
	 * will fail.  Future attempts to unlock the vault must specify <code>newPassword</code> as a password.
	 * </p>
	 * <p>
	 * If the oldPassword parameter is set to null then the vault is secured with the default password.
	 * </p>
	 * <p>
	 * If the newPassword parameter is set to null then the vault is secured with the default password.
	 * </p>
	 *
	 * @param oldPassword - the current password for the vault.
	 * @param oldSecondaryPassword - this parameter is no longer used.  Please set it to <code>null</code> for best compatibilty with future versions of Relay.
	 * @param newPassword - the replacement password to secure this vault.
	 * @param newSecondaryPassword - this parameter is no longer used.  Please set it to <code>null</code> for best compatibilty with future versions of Relay.
	 *
	 * @see #setPasswordPolicy
	 * @see #unlock(char[])
	 * @deprecated
	 */
	@Deprecated
	public void changePassword(String oldPassword, String oldSecondaryPassword, String newPassword, String newSecondaryPassword)
		throws DataVaultException {
		
		synchronized(lockObject) {
		
		if (legacyVault != null) {
			char[] oldPasswordChars = oldPassword != null ? oldPassword.toCharArray() : null;
			char[] oldSecondaryPasswordChars = oldSecondaryPassword != null ? oldSecondaryPassword.toCharArray() : null;
			
			legacyVault.unlock(oldPasswordChars, oldSecondaryPasswordChars, true);
			
			migrateData(newPassword != null ? newPassword.toCharArray() : null);
		} 
		else {
			char[] oldPasswordChars = oldPassword != null ? oldPassword.toCharArray() : null;
			char[] newPasswordChars = newPassword != null ? newPassword.toCharArray() : null;
			
			// Just verify that old password is OK
			internalUnlock(oldPasswordChars, false);
			modifyPassword(newPasswordChars);
			
		}
		
		}
	}
	
	/**
	 * Changes the password for this data vault. After this calls succeeds, any
	 * attempt to unlock the vault using <code>password</code> will fail. Future
	 * attempts to unlock the vault must specify <code>newPassword</code> as a
	 * password. <br>
	 * If the oldPassword parameter is set to null then the vault is secured
	 * with the default password. <br>
	 * If the newPassword parameter is set to null then the vault is secured
	 * with the default password. <br>
	 * 
	 * @param oldPassword the old password for this vault
	 * @param newPassword the new secured password to this vault
	 */
	public void modifyPassword(char[] oldPassword, char[] newPassword)
			throws DataVaultException {
		
		synchronized(lockObject) {
		
		if (legacyVault != null) {
		    
			if (oldPassword != null) {
			    legacyVault.unlock(oldPassword, null, true);
			}
			else {
				legacyVault.unlock(null, null, true);
			}
			
			migrateData(newPassword);

		}
		else {
			// Just verify that old password is OK
			internalUnlock(oldPassword, false);
			modifyPassword(newPassword);
		}
		
		}
	}

	/**
	 * Sets the password policy for this data vault.  <code>policy</code> specifies a set of password requirements
	 * and expiration rules for which newly created passwords must conform.  Passwords that are changed
	 * using the <code>modifyPassword</code> method must conform to the policy in effect when the password change
	 * is made.  An unlock with a password <i>not</i> conforming to the policy fails.  The vault is locked
	 * after the policy has been set.
	 * 
	 * @param policy - the password policy for this vault.
	 * @see #getPasswordPolicy()
	 */
	public void setPasswordPolicy(DVPasswordPolicy policy) throws DataVaultException {
		checkDeleted();
		synchronized(lockObject) {
			checkUnlocked();

			if(policy == null) {
				policy = new DVPasswordPolicy();
			}

			if(policy.getMinLength() < 0) {
				throw new DataVaultException("Numeric argument may not be negative", DataVaultException.INVALID_ARG);
			}

			if(policy.getExpirationDays() < 0) {
				throw new DataVaultException("Numeric argument may not be negative", DataVaultException.INVALID_ARG);
			}

			if(policy.getMinUniqueChars() < 0) {
				throw new DataVaultException("Numeric argument may not be negative", DataVaultException.INVALID_ARG);
			}

			if(policy.getLockTimeout() < 0) {
				throw new DataVaultException("Numeric argument may not be negative", DataVaultException.INVALID_ARG);
			}

			if(policy.getRetryLimit() < 0) {
				throw new DataVaultException("Numeric argument may not be negative", DataVaultException.INVALID_ARG);
			}

			// These are saved with the encryption key
			setConfigBool("DefaultPasswordAllowed", policy.getIsDefaultPasswordAllowed());
			setConfigLong("MinLength", policy.getMinLength());
			setConfigBool("HasDigits", policy.getHasDigits());
			setConfigBool("HasUpper", policy.getHasUpper());
			setConfigBool("HasLower", policy.getHasLower());
			setConfigBool("HasSpecial", policy.getHasSpecial());
			setConfigLong("PasswordTimeout", policy.getExpirationDays());
			setConfigLong("MinUniqueChars", policy.getMinUniqueChars());
			setConfigLong("LockTimeout", policy.getLockTimeout());
			setConfigLong("RetryLimit", policy.getRetryLimit());

			lock();
		}
	}

	/**
	 * Returns the configured password policy for this vault.
	 * <code></code> note: This call requires the vault to be unlocked.
	 * 
	 * @return the password policy for this vault.
	 * @see #setPasswordPolicy(DVPasswordPolicy)
	 */
	public DataVault.DVPasswordPolicy getPasswordPolicy() throws DataVaultException {
		return internalGetPasswordPolicy(true);
	}

	/**
	 * Returnes if the vault is secured with the default password.
	 * 
	 * @return true if the vault is secured with the default password.
	 */
	public boolean isDefaultPasswordUsed() {
		if (legacyVault != null) {
			return legacyVault.isDefaultPasswordUsed();
		}
		
		checkDeleted();
		
		synchronized(lockObject) {
		
			// we are already unlocked, so simply return what we used during the unlock call
			if (valueEncryptionKey != null)
				return defaultPasscodeUsed;

			byte[] dbKeySalt =  loadSalt(dataVaultID, true);
			// if no salt is stored, the dataVault has not been initialized,
			// so the default password is not used
			if (dbKeySalt == null)
				return false;

			// try to unlock with empty password
			boolean unlockSuccessfull = true;

			SecretKeySpec dbKey = deriveEncryptionKey((char[])null, dbKeySalt, ITCOUNT);
			if (!isValidDBKeyEncryptionKey(dbKey)) {

				Object oKiralyObject = getConfigBlob("KeyAKiraly");
				if (oKiralyObject != null) {
					unlockSuccessfull = false;
				} else {
					// if it was created with ITCOUNT_LEGACY we need to test
					// for ITCOUNT_LEGACY now
					dbKey = deriveEncryptionKey((char[])null, dbKeySalt, ITCOUNT_LEGACY); // previous iteration count
					if (!isValidDBKeyEncryptionKey(dbKey)) {
						unlockSuccessfull = false;
					}
				}
			}

			return unlockSuccessfull;
		
		}
	}

	/**
	 * Sets a byte array value within the vault. If the data does not
	 * yet exist within the vault, it is added under the given <code>name</code>.
	 * If it does exist within the vault, its value will be updated.
	 * 
	 * @param name - the name of the data to store within the vault.
	 * @param value - the data value to store within the vault.
	 * @see #getValue
	 * @throws DataVaultException
	 */
	public void setValue(String name, byte[] value) throws DataVaultException {
		if (getVersionNumber() > 0) {
			internalSetValue(name, value, 3);
		}
		else {
			internalSetValue(name, value, 0);
		}

	}

	/**
	 * Returns the byte array value associated with the given name.  If the data value is not found, <code>null</code>
	 * is returned.
	 * 
	 * @param name - the name of the data stored within the vault.
	 * @return the value of the data stored in the vault, or null if the data value is not found.
	 * @see #setValue
	 * @throws DataVaultException
	 */
	public byte[] getValue(String name) throws DataVaultException {
		return internalGetValue(name, 3);
	}

	/**
	 * Sets a String value within the vault. If the data does not
	 * yet exist within the vault, it is added under the given <code>name</code>.
	 * If it does exist within the vault, its value will be updated.
	 * 
	 * @param name - the name of the string to store within the vault.
	 * @param value - the data value to store within the vault.
	 * @see #getString
	 * @throws DataVaultException
	 */
	public void setString(String name, String value) throws DataVaultException {
		if (getVersionNumber() > 0) {
			internalSetValue(name, encodeString(value), 2);
		}
		else {
			internalSetValue(name, encodeString(value), 0);
		}

	}

	/**
	 * Returns the String value associated with the given name.  If the data value is not found, <code>null</code>
	 * is returned.
	 * 
	 * @param name - the name of the string stored within the vault.
	 * @return the value of the string stored in the vault, or null if the data value is not found.
	 * @see #setString
	 * @throws DataVaultException
	 */
	public String getString(String name) throws DataVaultException {
		byte[] returnBytes = internalGetValue(name, 2);
		return decodeString(returnBytes);
	}

	/**
	 * implements getValue and getString
	 *
	 * @param name
	 * @param clientType
	 * @return
	 * @throws DataVaultException
	 */
	private byte[] internalGetValue(String name, int clientType) throws DataVaultException {

		checkDeleted();
		synchronized(lockObject) {
			checkUnlocked();

			if(name == null || name.length() == 0) {
				throw new DataVaultException("Name argument may not be empty or null", DataVaultException.INVALID_ARG);
			}

			byte[] nameBytes = encryptDBKey(encodeString(name), dbKeyEncryptionKey);
			String itemKey = byteArrayToHashKey(nameBytes);

			checkContext();
			Cursor cursor = null;
			byte[] records = null;
			try {
				cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_value", "is_config"}, "vault_id = ? and item_key = ? and is_config <> 1", new String[]{dataVaultID, itemKey},null);
				if(cursor.moveToFirst()) {
					records = cursor.getBlob(0);
					if (records != null) {
						if (getVersionNumber() > 1) {
							int type = cursor.getInt(1);
							if (clientType != 0 && type != 0) {
								if (clientType != type) {
									throw new DataVaultException(
											"Name argument may not be empty or null",
											DataVaultException.DATA_TYPE_ERROR);
								}
							}
						}
					}
				} else {
					// not found
					return null;
				}
			} finally {
				if(cursor != null)
					cursor.close();
			}

			// decrypt record
			return decrypt(records, valueEncryptionKey);

		}
	}

	/**
	 * Deletes the data associated with the given name from the vault.
	 * 
	 * @param name - the name of the data to delete from the vault.
	 */
	public void deleteValue(String name) throws DataVaultException {
		checkDeleted();
		synchronized(lockObject) {
			checkUnlocked();
			setValue(name, null); // a null value deletes the entry
		}
	}

	/**
	 * Returns an array of the names of the data stored within the vault.  If no data is stored in the vault, an
	 * empty array is returned.
	 * 
	 * @exception com.sybase.persistence.DataVaultException
	 * @return the names of the data stored in the vault.
	 */
	public DVDataName[] getDataNames() throws DataVaultException {

		List<DVDataName> names = new ArrayList<DVDataName>();
		checkDeleted();
		synchronized(lockObject) {
			checkUnlocked();
			checkContext();
			Cursor cursor = null;
			try {
				cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_key", "is_config"}, "vault_id = ? and is_config <> 1", new String[]{dataVaultID},null);
				for(boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
					String itemKey = cursor.getString(0);
					DVDataName dvName = new DataVault.DVDataName();
					
					dvName.setName("");
					if (itemKey != null) {
						dvName.setName(decodeString(decryptDBKey(hashKeyToByteArray(itemKey), dbKeyEncryptionKey)));
					}
					dvName.setType(cursor.getInt(1));
					
					names.add(dvName);
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}

		return names.toArray(new DVDataName[0]);
	}

	/**
	 * Sets a vault inactivity timeout.  If no client activity occurs for the time interval <code>timeoutSeconds</code>,
	 * the vault will be locked and must be unlocked before additional I/O may occur.  To indicate activity 
	 * and thus reset the timeout counter, the client application calls the <code>resetLockTimeout</code> method.
	 * A <code>timeoutSeconds</code> value of 0 indicates that no automatic timeout occurs -- the vault must be manually locked.
	 * The default value for this timeout is 0 (no timeout).  
	 * 
	 * @param timeoutSeconds - the vault inactivity timeout, in seconds.
	 * @see #resetLockTimeout
	 */
	public void setLockTimeout(int timeoutSeconds) throws DataVaultException {
		checkDeleted();
		if(timeoutSeconds < 0) {
			throw new DataVaultException("Numeric argument may not be negative", DataVaultException.INVALID_ARG);
		}

		checkUnlocked();
		setConfigLong("LockTimeout", timeoutSeconds);
	}

	/**
	 * Returns the lock timeout for this vault.
	 * <code>Note</code> This call requires the vault to be unlocked.
	 * 
	 * @return the lock timeout in seconds for this vault.
	 * @see #setLockTimeout
	 */
	public int getLockTimeout() throws DataVaultException {
		return (int)getConfigLong("LockTimeout", 0, true);
	}

	/**
	 * Sets number of retrys allowed if incorrect credentials are used when unlocking vault.
	 * If retries limit is hit, vault is wiped and must be recreated. A value of 0 indicates
	 * that infitite retries are allowed.
	 * @param retries - the number of retries allowed.
	 * @see #getRetryLimit
	 */
	public void setRetryLimit(int retries) throws DataVaultException {
		checkDeleted();
		if(retries < 0) {
			throw new DataVaultException("Numeric argument may not be negative", DataVaultException.INVALID_ARG);
		}

		checkUnlocked();
		setConfigLong("RetryLimit", retries);
	}

	/**
	 * Returns the retry limit for this vault.
	 * <code>Note</code> This call does not require the vault to be unlocked.
	 * @return the retry limit
	 * @see #setRetryLimit
	 */
	public int getRetryLimit() throws DataVaultException {
		if (legacyVault != null) {
			return legacyVault.getRetryLimit();
		}
		return (int)getConfigLong("RetryLimit", 0, false);
	}

	/**
	 * Creates a new vault or loads a previously stored vault.  If a vault with the given vault identifier
	 * does not exist when loading, or already exists when creating, a <code>DataVaultException</code> will be thrown.
	 *
	 * @param vaultid - the identifier of the vault to open.
	 * @param create - specifies if the vault is to be created
	 * @param password - the initial password when creating the vault
	 * @throws DataVaultException
	 * @see #getVault
	 * @see #createVault
	 */
	private SharedDataVault(String vaultid, boolean create, char[] password) throws DataVaultException {

		if(vaultid == null || vaultid.length() == 0) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}
		dataVaultID = vaultid;
		
		synchronized(lockObject) {
			checkContext();

			dataVaultID = vaultid;

			boolean exists = vaultExists(vaultid);
			if(!create && !exists) {
				throw new DataVaultException("Vault does not exist", DataVaultException.DOES_NOT_EXIST);
			}
			if(create && exists) {
				throw new DataVaultException("Vault already exists", DataVaultException.ALREADY_EXISTS);
			}
			if (!create) {
				if (vaultExistsInLegacy(vaultid)) {
					// use legacy vault
					this.legacyVault = new SharedDataVaultLegacy(vaultid);
				}
				else {
					loadDataVault();
				}
			}
			else {
				createDataVault(password);
			}
		}
	}

	/**
	 * Unlocks the data vault using the given password and optionally checks the password against
	 * expiration and the password policy.  Before data may be
	 * stored or retrieved from the vault, the vault must be unlocked By calling this method.
	 * Unlocking is performed using password-based authentication.
	 *
	 * @param password - the password used to unlock the vault.
	 * @param checkPassword - specifies if password expiration and password policy are checked
	 * @see #setPasswordPolicy
	 * @see #lock
	 * @see #isLocked
	 * @exception com.sybase.persistence.DataVaultException
	 */
	private void internalUnlock(char[] password, boolean checkPassword) throws DataVaultException {

		checkDeleted();
		// Load the salts
		boolean error = false;
		byte[] saltDBKey = loadSalt(dataVaultID, true);
		byte[] saltValueKey = loadSalt(dataVaultID, false);

		if(saltDBKey == null) {
			throw new DataVaultException("Invalid Credentials", DataVaultException.INVALID_ARG);
		}

		// Create encryption key
		dbKeyEncryptionKey = deriveEncryptionKey(password, saltDBKey, ITCOUNT);
		valueEncryptionKey = deriveEncryptionKey(password, saltValueKey, ITCOUNT);

		if(!isValidDBKeyEncryptionKey(dbKeyEncryptionKey)) {
			// If the value of KeyAKiraly is set then the vault already uses ITCOUNT, so the unlock fails
			Object oKiralyObject = getConfigBlob("KeyAKiraly");
			if(oKiralyObject != null) {
				error = true;
			}
			else {
				// if it was created with ITCOUNT_LEGACY we need to test
				// for ITCOUNT_LEGACY now
				SecretKeySpec encryptionKey = deriveEncryptionKey(password, saltDBKey, ITCOUNT_LEGACY);
				// If key is valid then re-encrypt with new iteration count
				if(isValidDBKeyEncryptionKey(encryptionKey)) {
					SecretKeySpec encryptionValueKey = deriveEncryptionKey(password, saltValueKey, ITCOUNT_LEGACY);
					reEncryptDB(encryptionKey, encryptionValueKey, dbKeyEncryptionKey, valueEncryptionKey);
				} else {
					// Finally we failed to unlock
					error = true;
				}
			}
		}

		if (error) {
			dbKeyEncryptionKey = null;
			valueEncryptionKey = null;
			
			int retryLimit = (int) getConfigLong("RetryLimit", 0, false);
			int retryCount = getRetryCount() + 1;

			if (retryLimit > 0 && retryCount > retryLimit) {
				// retry count exceeded -> delete vault
				deleteVault(dataVaultID);
			} else {
				// wrong password, store retry count
				setRetryCount(retryCount);
			}

			throw new DataVaultException("Invalid Credentials", DataVaultException.INVALID_PASSWORD);
		}
		else {
			// Always update the KeyAKiraly value if not set.
			Object oKiralyObject = getConfigBlob("KeyAKiraly");
			if(oKiralyObject == null) {
				try {
					setConfigBlob("KeyAKiraly", "ocsibacsi".getBytes("UTF-8"));
				} catch(UnsupportedEncodingException e) {
					throw new DataVaultException("Error during setting key generation value.", DataVaultException.CONVERSION_ERROR, e);
				}
			}
			this.defaultPasscodeUsed = password == null ? true : false;
		}

		if(checkPassword) {
			try {
				// check if password has not expired
				checkPasswordExpiration();
				// check if password matches the currently set password policy
				checkPasswordCompatibility(password, false);
			}
			catch(DataVaultException e) {
				// the password was correct, so the retry count is reset as well
				setRetryCount(0);
				dbKeyEncryptionKey = null;
				valueEncryptionKey = null;
				this.defaultPasscodeUsed = false;
				throw e;
			}
		}

		setRetryCount(0);
		setLastUnlockTime();

		cleanPassword(password);
	}

	private void cleanPassword(char[] password) {
		if (password != null) {
			for (int i = 0; i < password.length; i++) {
				//erase the entire text area of the password character
				char c = '\0';
				password[i] = c;
			}
		}
	}
	
	/**
	 * This internal method is able to set a specified type to a vault entry with a given name.
	 * The public setValue and setString methods just call this method and assign the correct type to it.
	 *
	 * @param name - the name of the data to store within the vault.
	 * @param data - the data value to store within the vault; null deletes the entry.
	 * @param type - the type of the data
	 * @see #getValue
	 * @throws DataVaultException
	 */
	private void internalSetValue(String name, byte[] data, int type) throws DataVaultException {

		checkDeleted();
		synchronized(lockObject) {
			checkUnlocked();

			if(name == null || name.length() == 0) {
				throw new DataVaultException("Name argument may not be empty or null", DataVaultException.INVALID_ARG);
			}

			byte[] nameBytes = encryptDBKey(encodeString(name), dbKeyEncryptionKey);
			String itemKey = byteArrayToHashKey(nameBytes);

			checkContext();

			if(data == null) {
				s_oContentResolver.delete(DATA_PROVIDER_URI, "vault_id = ? and item_key = ? and is_config <> 1", new String[]{dataVaultID, itemKey});
			}
			else {
				byte[] encrypedData = encrypt(data, valueEncryptionKey);

				ContentValues values = new ContentValues();
				values.put("item_value", encrypedData);
				// first try update
				int result = s_oContentResolver.update(DATA_PROVIDER_URI, values, "vault_id = ? and item_key = ? and is_config <> 1", new String[]{dataVaultID, itemKey});
				if(result == 0) {
					values.put("vault_id", dataVaultID);
					values.put("item_key", itemKey);
					values.put("is_config", type);
					Uri uriResult = s_oContentResolver.insert(DATA_PROVIDER_URI, values);
					if (ContentUris.parseId(uriResult) == -1)
						throw new DataVaultException("Error inserting row into DB", DataVaultException.IO_WRITE_ERROR);
				}
			}
			
		}
	}

	/**
	 * Re-encrypts one config value
	 *
	 * @param configValueName
	 * @param oldDbKey
	 * @param newDbKey
	 * @param oldValueKey
	 * @param newValueKey
	 */
	private void reEncryptConfigValue(String configValueName, SecretKey oldDbKey, SecretKey newDbKey, SecretKey oldValueKey,
			SecretKey newValueKey) throws DataVaultException {
		String itemKey = byteArrayToHashKey(encryptDBKey(encodeString(configValueName), oldDbKey));
		byte[] oldValueData = getConfigBlob(itemKey);
		setConfigBlob(itemKey, null);

		if(oldValueData != null) {
			// re-encrypt
			oldValueData = decrypt(oldValueData, oldValueKey);
			byte[] data = encrypt(oldValueData, newValueKey);

			itemKey = byteArrayToHashKey(encryptDBKey(encodeString(configValueName), newDbKey));

			// insert into vault
			setConfigBlob(itemKey, data);
		}
	}

	/**
	 * Returns the configured password policy for this vault.
	 *
	 * @return the password policy for this vault.
	 * @param requireUnlocked - specifies if the vault needs to be unlocked
	 * @see #setPasswordPolicy(DVPasswordPolicy)
	 */
	private DataVault.DVPasswordPolicy internalGetPasswordPolicy(boolean requireUnlocked) throws DataVaultException {
		checkDeleted();
		synchronized(lockObject) {
			if(requireUnlocked) {
				checkUnlocked();
			}

			DVPasswordPolicy policy = new DVPasswordPolicy();
			policy.setIsDefaultPasswordAllowed(getConfigBool("DefaultPasswordAllowed", true, false));
			policy.setMinLength((int)getConfigLong("MinLength", 0, false));
			policy.setHasDigits(getConfigBool("HasDigits", false, false));
			policy.setHasUpper(getConfigBool("HasUpper", false, false));
			policy.setHasLower(getConfigBool("HasLower", false, false));
			policy.setHasSpecial(getConfigBool("HasSpecial", false, false));
			policy.setExpirationDays((int)getConfigLong("PasswordTimeout", 0, false));
			policy.setMinUniqueChars((int)getConfigLong("MinUniqueChars", 0, false));
			policy.setLockTimeout((int)getConfigLong("LockTimeout", 0, false));
			policy.setRetryLimit((int)getConfigLong("RetryLimit", 0, false));

			return policy;
		}
	}

	/**
	 * sets the number of fail retrys
	 *
	 * @param retrys
	 * @throws DataVaultException
	 */
	private void setRetryCount(int retrys) throws DataVaultException {
		setConfigLong("RetryCount", retrys);
	}

	/**
	 *  gets the number of fail retrys
	 *
	 * @return
	 * @throws DataVaultException
	 */
	private int getRetryCount() throws DataVaultException {
		return (int) getConfigLong("RetryCount", 0, false);
	}

	/**
	 * Sets the last unlock time to now.  Used to establish unlock origin for timeout
	 * checking.  Note no validation of vault unlock state is performed.
	 *
	 */
	private void setLastUnlockTime() throws DataVaultException {
		setConfigLong("LastUnlockTime", new Date().getTime());
	}

	private void setLastPasswordResetTime() throws DataVaultException {
		setConfigLong("LastPasswordResetTime", new Date().getTime());
	}
	
	private int getVersionNumber() throws DataVaultException {
		return (int) getConfigLong("VersionNumber", 1, true);
	}

	/**
	 * checks that the vault was not deleted
	 *
	 * @throws DataVaultException
	 */
	private void checkDeleted() throws DataVaultException {
		if(!vaultExists(dataVaultID)) {
			throw new DataVaultException("Vault deleted", DataVaultException.DOES_NOT_EXIST);
		}
	}

	/**
	 * set a config value
	 *
	 * @param name
	 * @param value
	 * @throws DataVaultException
	 */
	private void setConfigLong(String name, long value) throws DataVaultException {
		boolean isRetry = isRetryConfig(name);

		synchronized(lockObject) {

			SecretKey dbKey = isRetry ? retryEncryptionKey : dbKeyEncryptionKey;
			byte[] nameBytes = encryptDBKey(encodeString(name), dbKey);
			String itemKey = byteArrayToHashKey(nameBytes);

			checkContext();

			ContentValues values = new ContentValues();
			SecretKey valueKey = isRetry ? retryEncryptionKey : valueEncryptionKey;
			byte[] itemValue;
			try {
				itemValue = encrypt(Long.toString(value).getBytes("UTF-8"), valueKey);
			} catch(UnsupportedEncodingException e) {
				throw new DataVaultException("Error during setting value.", DataVaultException.CONVERSION_ERROR, e);
			}
			values.put("item_value", itemValue);
			int result = s_oContentResolver.update(DATA_PROVIDER_URI, values, "vault_id = ? and item_key = ? and is_config = 1", new String[]{dataVaultID, itemKey});
			if(result == 0) {
				values.put("vault_id", dataVaultID);
				values.put("item_key", itemKey);
				values.put("is_config", 1);
				s_oContentResolver.insert(DATA_PROVIDER_URI, values);
			}
		}
	}

	private boolean isRetryConfig(String name) {
		return name.equals("RetryCount") || name.equals("RetryLimit");
	}
	/**
	 * retrieves a config value
	 *
	 * @param name
	 * @param defaultValue - return value if the config is not set
	 * @param requireUnlocked - specifies if the vault needs to be unlocked
	 * @return
	 * @throws DataVaultException
	 */
	private long getConfigLong(String name, long defaultValue, boolean requireUnlocked) throws DataVaultException {
		checkDeleted();
		long returnValue = defaultValue;
		boolean isRetry = isRetryConfig(name);

		synchronized(lockObject) {
			if(requireUnlocked) {
				checkUnlocked();
			}
			SecretKey dbKey = isRetry ? retryEncryptionKey : dbKeyEncryptionKey;
			byte[] nameBytes = encryptDBKey(encodeString(name), dbKey);
			String itemKey = byteArrayToHashKey(nameBytes);

			checkContext();

			Cursor cursor = null;
			byte[] records = null;
			try {
				cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] { "item_value" }, "vault_id = ? and item_key = ? and is_config = 1", new String[] {
						dataVaultID, itemKey }, null);
				if (cursor.moveToFirst()) {
					records = cursor.getBlob(0);

					// decodes value
					SecretKey valueKey = isRetry ? retryEncryptionKey : valueEncryptionKey;
					byte[] plainRecord = decrypt(records, valueKey);
					if (plainRecord != null) {
						String longStr = null;
						try {
							longStr = new String(plainRecord, "UTF-8");
							returnValue = Long.parseLong(longStr);
						}
						catch (UnsupportedEncodingException e) {
							throw new DataVaultException(
									"Error during config data conversion.",
									DataVaultException.CONVERSION_ERROR, e);
						}
					}
				}
			} 
			finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return returnValue;
	}

	private void setConfigBool(String name, boolean value) throws DataVaultException {
		setConfigLong(name, value ? 1 : 0);
	}

	/**
	 * gets a config boolean value
	 *
	 * @param name - name of the config item
	 * @param defaultValue - value which will be used if the config item was not found
	 * @param requireUnlocked - specifies if the vault needs to be unlocked
	 * @throws DataVaultException
	 */
	private boolean getConfigBool(String name, boolean defaultValue, boolean requireUnlocked) throws DataVaultException {
		return getConfigLong(name, defaultValue?1:0, requireUnlocked)!=0;
	}

	/**
	 * set a config byte array value
	 *
	 * @param itemKey
	 * @param byteValue
	 * @throws DataVaultException
	 */
	private void setConfigBlob(String itemKey, byte[] byteValue) throws DataVaultException {
		synchronized(lockObject) {
			checkContext();

			ContentValues values = new ContentValues();
			values.put("item_value", byteValue);
			int result = s_oContentResolver.update(DATA_PROVIDER_URI, values, "vault_id = ? and item_key = ? and is_config = 1", new String[]{dataVaultID, itemKey});
			if(result == 0) {
				values.put("vault_id", dataVaultID);
				values.put("item_key", itemKey);
				values.put("is_config", 1);
				s_oContentResolver.insert(DATA_PROVIDER_URI, values);
			}
		}
	}

	/**
	 * retrieves a config byte array value
	 *
	 * @param itemKey
	 * @throws DataVaultException
	 */
	private byte[] getConfigBlob(String itemKey) throws DataVaultException {
		synchronized(lockObject) {
			checkContext();

			Cursor cursor = null;
			try {
				cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_value"}, "vault_id = ? and item_key = ? and is_config = 1", new String[]{dataVaultID, itemKey},null);
				if(cursor.moveToFirst()) {
					return cursor.getBlob(0);
				}
				return null;
			} finally {
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns whether or not the vault inactivity timeout has elapsed since 
	 * the last activity in the vault.  If <code>true</code> is returned, the vault is locked.
	 * 
	 * @return
	 * @throws DataVaultException
	 */
	private boolean hasTimeoutElapsed() throws DataVaultException {
		int timeoutSeconds = (int) getConfigLong("LockTimeout", 0, false);

		if(timeoutSeconds > 0) {
			long currentTime = new Date().getTime();
			long lastTime = getConfigLong("LastUnlockTime", 0, false);
			if(lastTime > currentTime) {
				lock();
				return true;
			}

			if(currentTime - lastTime > timeoutSeconds * 1000L) {
				lock();
				return true;
			}
		}
		return false;
	}

	/**
	 * Default access level to check if the vault is unlocked
	 *
	 * @throws DataVaultException
	 */
	private void checkUnlocked() throws DataVaultException {
		if(isLocked()) {
			throw new DataVaultException("Vault is locked",	DataVaultException.LOCKED);
		}
	}

	/**
	 * Checks if the password has expired.
	 *
	 * @throws DataVaultException
	 */
	private void checkPasswordExpiration() throws DataVaultException {
		if(hasPasswordExpired()) throw new DataVaultException("Password has expired.", 57);
	}

	private void checkPasswordCompatibility(char[] password, boolean requireUnlocked) throws DataVaultException {
		DVPasswordPolicy policy = internalGetPasswordPolicy(requireUnlocked);

		boolean digit = false;
		boolean upper = false;
		boolean lower = false;
		boolean special = false;
		int charCount = 0;
		int uniqueCount = 0;

		if(policy.getIsDefaultPasswordAllowed() == false && (password == null || password.length == 0)) {
			throw new DataVaultException("Password Violates set password policy", DataVaultException.PASSWORD_REQUIRED);
		}

		if(policy.getIsDefaultPasswordAllowed() == false || (password != null && password.length > 0)) {

			for(int i = 0; i < password.length; i++) {
				if(password[i] >= 48 && password[i] <= 57) {
					digit = true;
				}
				else {
					if(password[i] >= 65 && password[i] <= 90) {
						upper = true;
					}
					else {
						if(password[i] >= 97 && password[i] <= 122) {
							lower = true;
						}
						else {
							special = true;
						}
					}
				}

				// unique chars
				boolean isUnique = true;
				for(int j = 0; j < i; j++) {
					if(password[j] == password[i]) {
						isUnique = false;
						break;
					}
				}

				if(isUnique) {
					uniqueCount++;
				}
			}

			charCount = password.length;

			if(policy.getMinLength() > 0 && charCount < policy.getMinLength()) {
				throw new DataVaultException("Password Violates set password policy", DataVaultException.PASSWORD_UNDER_MIN_LENGTH);
			}

			if(policy.getHasDigits() && digit == false) {
				throw new DataVaultException("Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_DIGIT);
			}

			if(policy.getHasUpper() && upper == false) {
				throw new DataVaultException("Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_UPPER);
			}

			if(policy.getHasLower() && lower == false) {
				throw new DataVaultException("Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_LOWER);
			}

			if(policy.getHasSpecial() && special == false) {
				throw new DataVaultException("Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_SPECIAL);
			}

			if(policy.getMinUniqueChars() > 0 && uniqueCount < policy.getMinUniqueChars()) {
				throw new DataVaultException("Password Violates set password policy", DataVaultException.PASSWORD_UNDER_MIN_UNIQUE);
			}
		}
	}

	/**
	 * Checks if the Android context was set
	 *
	 * @throws DataVaultException
	 */
	private static void checkContext() throws DataVaultException {
		if(context == null) {
			throw new DataVaultException("Context not initialized", DataVaultException.INVALID_ARG);
		}
	}

	private void loadDataVault() {
		ivKey = loadIVKey(dataVaultID);
		byte[] saltDBKey = loadSalt(dataVaultID, true);

		// a static password to access entries like the retry count without the user having authenticated
		retryEncryptionKey = deriveEncryptionKey((dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), saltDBKey, ITCOUNT);

		if(!isRetryLimitKey()) {
			// the retry entries may still be encrypted with the legacy iteration count
			SecretKey retryEncryptionKeyOld = retryEncryptionKey;

			// for legacy keys:
			// use a static password to access config without the user has authenticated
			retryEncryptionKey = deriveEncryptionKey((dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), saltDBKey, ITCOUNT_LEGACY);

			int retryLimit = getRetryLimit();
			int retryCount = getRetryCount();

			retryEncryptionKey = retryEncryptionKeyOld;

			setConfigLong("RetryCount", retryCount);
			setConfigLong("RetryLimit", retryLimit);
		}
	}

	private void createDataVault(char[] password) {
		// Generate and store salt
		byte[] saltDBKey = new byte[32];
		SecureRandom sr1 = new SecureRandom();
		sr1.nextBytes(saltDBKey);
		saveSalt(saltDBKey, dataVaultID, true);

		byte[] saltValueKey = new byte[32];
		SecureRandom sr2 = new SecureRandom();
		sr2.nextBytes(saltValueKey);

		saveSalt(saltValueKey, dataVaultID, false);
		ivKey = new byte[16];
		SecureRandom sr3 = new SecureRandom();
		sr3.nextBytes(ivKey);
		saveIVKey(ivKey, dataVaultID);
		retryEncryptionKey = deriveEncryptionKey((dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), saltDBKey, ITCOUNT);
		valueEncryptionKey = deriveEncryptionKey(password, saltValueKey, ITCOUNT);
		dbKeyEncryptionKey = deriveEncryptionKey(password, saltDBKey, ITCOUNT);
		this.defaultPasscodeUsed = password == null ? true : false;
		setConfigLong("VersionNumber", 2);
		setConfigLong("RetryLimit", 0);
		try {
			setConfigBlob("KeyAKiraly", "ocsibacsi".getBytes("UTF-8"));
		} catch(UnsupportedEncodingException e) {
			throw new DataVaultException("Error during setting key generation value.", DataVaultException.CONVERSION_ERROR, e);
		}
		setLastPasswordResetTime();
		setLastUnlockTime();
		cleanPassword(password);
	}

	/**
	 * Derives a key from the password
	 *
	 * @param password
	 * @param salt
	 * @param itCount
	 * @return
	 */
	private static SecretKeySpec deriveEncryptionKey(char[] password, byte[] salt, int itCount) throws DataVaultException {
		if(salt == null) {
			throw new IllegalArgumentException("Salt must not be null.");
		}
		SecretKey encKey;
		PBEKeySpec pbeKS;
		try {
			// without a password the salt is used as password
			if(password == null || password.length == 0) {
				password = new char[salt.length];
				for(int i = 0; i < salt.length; i++) {
					password[i] = (char) salt[i];
				}
			}
			pbeKS = new PBEKeySpec(password, salt, itCount, 256);
			encKey = secretKeyFactory.generateSecret(pbeKS);
			pbeKS.clearPassword();
		}
		catch(InvalidKeySpecException e) {
			throw new DataVaultException("Key could not be generated", DataVaultException.UNKNOWN, e);
		}
		byte[] bytes = encKey.getEncoded();
		return new SecretKeySpec(bytes, "AES");
	}

	/**
	 * Loads a salt from the content provider
	 *
	 * @param vaultName
	 * @param isDB
	 * @return
	 */
	private static byte[] loadSalt(String vaultName, boolean isDB) {

		if(vaultName == null) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}

		String saltId;
		if(isDB) {
			saltId = "saltK";
		}
		else {
			saltId = "saltV";
		}

		synchronized(lockObject) {
			checkContext();

			Cursor cursor = null;
			byte[] salt = null;
			try {
				cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_value"}, "vault_id = ? and item_key = ? and is_config = 1", new String[]{vaultName, saltId},null);
				if(cursor.moveToFirst()) {
					salt = cursor.getBlob(cursor.getColumnIndex("item_value"));
				}
			} finally {
				if(cursor != null)
					cursor.close();
			}

			return salt;
		}
	}

	/**
	 * Saves the salt to the content provider
	 *
	 * @param data
	 * @param vaultName
	 * @param isDB
	 */
	private void saveSalt(byte[] data, String vaultName, boolean isDB) {
		String saltId;
		if(isDB) {
			saltId = "saltK";
		}
		else {
			saltId = "saltV";
		}

		synchronized(lockObject) {
			checkContext();

			// update salt
			ContentValues values = new ContentValues();
			values.put("item_value", data);
			int result = s_oContentResolver.update(DATA_PROVIDER_URI, values, "vault_id = ? and item_key = ? and is_config = 1", new String[]{vaultName, saltId});
			if(result == 0) {
					values.put("vault_id", vaultName);
			values.put("item_key", saltId);
			values.put("is_config", 1);
			s_oContentResolver.insert(DATA_PROVIDER_URI,values);
			}
		}
	}

	/**
	 * returns the iv key from db
	 *
	 * @param vaultName
	 * @return
	 * @throws DataVaultException
	 */
	private static byte[] loadIVKey(String vaultName) {

		if(vaultName == null) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}

		synchronized(lockObject) {
			checkContext();

			Cursor cursor = null;
			byte[] ivValue = null;
			try {
				cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_value"}, "vault_id = ? and item_key = ? and is_config = 1", new String[]{vaultName, "ivKey"},null);
				if(cursor.moveToFirst()) {
					ivValue = cursor.getBlob(cursor.getColumnIndex("item_value"));
				}
			} finally {
				if(cursor != null)
					cursor.close();
			}

			return ivValue;
		}
	}

	/**
	 * Saves the iv key
	 *
	 * @param data
	 * @param vaultName
	 */
	private void saveIVKey(byte[] data, String vaultName) {
		synchronized(lockObject) {

			checkContext();
			// update ivKey
			ContentValues values = new ContentValues();
			values.put("item_value", data);
			int result = s_oContentResolver.update(DATA_PROVIDER_URI, values, "vault_id = ? and item_key = ? and is_config = 1", new String[]{vaultName, "ivKey"});
			if(result == 0) {
				values.put("vault_id", vaultName);
				values.put("item_key", "ivKey");
				values.put("is_config", 1);
				s_oContentResolver.insert(DATA_PROVIDER_URI,values);
			}
		}
	}

	/**
	 * Encrypts the record
	 *
	 * @param cleartext
	 * @param encryptionKey
	 * @return
	 * @throws DataVaultException
	 */
	private byte[] encrypt(byte[] cleartext, SecretKey encryptionKey) throws DataVaultException {

			if(encryptionKey == null) {
				throw new DataVaultException("Vault is locked", DataVaultException.LOCKED);
			}

			if(cleartext == null) {
				return null;
			}

			try {
				byte[] iv = new byte[16];
				SecureRandom sr = new SecureRandom();
				sr.nextBytes(iv);

				IvParameterSpec ivSpec = new IvParameterSpec(iv);

				// Encrypt data
				aesCBCCipher.init(Cipher.ENCRYPT_MODE, encryptionKey, ivSpec);

				// hash plain text and append the hash
				String hash = calculateSHA256(cleartext);
				byte[] cleartextWithHash = new byte[cleartext.length + hash.getBytes("UTF-8").length];
				System.arraycopy(cleartext, 0, cleartextWithHash, 0, cleartext.length);
				System.arraycopy(hash.getBytes("UTF-8"), 0, cleartextWithHash, cleartext.length, hash.getBytes("UTF-8").length);

				byte[] encrypted = aesCBCCipher.doFinal(cleartextWithHash);

				byte[] ivWithCipherText = new byte[encrypted.length + 16];
				System.arraycopy(iv, 0, ivWithCipherText, 0, 16);
				System.arraycopy(encrypted, 0, ivWithCipherText, 16, encrypted.length);

				return ivWithCipherText;
			}
			catch(Exception e) {
				throw new DataVaultException(e.getMessage(), DataVaultException.IO_WRITE_ERROR, e);
			}
	}

	/**
	 * Encrypts a key name with the stored iv
	 *
	 * @param cleartext
	 * @param encryptionKey
	 * @return
	 * @throws DataVaultException
	 */
	private byte[] encryptDBKey(byte[] cleartext, SecretKey encryptionKey) throws DataVaultException {
		if(encryptionKey == null) {
			throw new DataVaultException("Vault is locked", DataVaultException.LOCKED);
		}

		if(cleartext == null) {
			return null;
		}

		try {
			byte[] iv = ivKey;
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			// Encrypt data
			aesCBCCipher.init(Cipher.ENCRYPT_MODE, encryptionKey, ivSpec);
			return aesCBCCipher.doFinal(cleartext);
		}
		catch(Exception e) {
			throw new DataVaultException(e.getMessage(), DataVaultException.IO_WRITE_ERROR, e);
		}
	}

	/**
	 * Checks if the dbEncKey is able to decrypt the db
	 *
	 * @param encryptionKey
	 * @return
	 */
	private boolean isValidDBKeyEncryptionKey(SecretKey encryptionKey) throws DataVaultException {
		synchronized(lockObject) {

			String itemKey = byteArrayToHashKey(encryptDBKey(encodeString("VersionNumber"), encryptionKey));
			Cursor cursor = null;
			try {
				cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] {"item_value"}, "vault_id = ? and item_key = ? and is_config = 1", new String[]{dataVaultID, itemKey},null);
				// see if the version number is found
				if(cursor.moveToFirst()) {
					return true;
				} else {
					return false;
				}

			} finally {
				if(cursor != null)
					cursor.close();
			}

		}
	}

	/**
	 * Checks if password expired
	 *
	 * @throws DataVaultException
	 */
	private boolean hasPasswordExpired() throws DataVaultException {
		int expirationDays = (int) getConfigLong("PasswordTimeout", 0, false);

		if(expirationDays > 0) {
			long currentTime = new Date().getTime();
			long lastTime = getConfigLong("LastPasswordResetTime", 0, false);
			if(lastTime > currentTime) {
				lock();
				return true;
			}

			if(currentTime - lastTime > expirationDays * 24L * 60 * 60 * 1000) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decrypts the record
	 *
	 * @param ciphertext
	 * @param encryptionPwd
	 * @return
	 */
	private byte[] decrypt(byte[] ciphertext, SecretKey encryptionPwd) throws DataVaultException {
		try {
			if(encryptionPwd == null) {
				throw new DataVaultException("Vault is locked", DataVaultException.LOCKED);
			}

			if(ciphertext == null) {
				return null;
			}

			byte[] iv = new byte[16];

			// copy first 16 bytes into iv.
			int ciphSize = ciphertext.length - 16;
			byte[] cipherTextArray = new byte[ciphSize];

			System.arraycopy(ciphertext, 0, iv, 0, 16);
			System.arraycopy(ciphertext, 16, cipherTextArray, 0, ciphSize);

			// Initialize the cipher for decryption
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			aesCBCCipher.init(Cipher.DECRYPT_MODE, encryptionPwd, ivSpec);

			//decrypt the message
			byte[] cipherText = aesCBCCipher.doFinal(cipherTextArray);

			// extract the hash from the plain text and compare that against the hash of the plain text (new calculated)
			if(cipherText.length < 64) {
				throw new DataVaultException("No hash code in data record!", DataVaultException.UNKNOWN);
			}
			byte[] hashBytes = new byte[64];
			byte[] clearTextBytes = new byte[cipherText.length - 64];
			System.arraycopy(cipherText, cipherText.length - 64, hashBytes, 0, 64);
			System.arraycopy(cipherText, 0, clearTextBytes, 0, cipherText.length - 64);
			String hashRead = calculateSHA256(clearTextBytes);

			String hashSaved = new String(hashBytes, "UTF-8");

			if(!hashRead.equals(hashSaved)) {
				throw new DataVaultException("Corrupt data record!", DataVaultException.UNKNOWN);
			}

			return clearTextBytes;
		}
		catch (Exception e) {
			throw new DataVaultException(e.getMessage(), DataVaultException.IO_READ_ERROR, e);
		}
	}

	/**
	 * Decrypts a key name with the stored iv
	 *
	 * @param encryptedData
	 * @param encryptionKey
	 * @return
	 */
	private byte[] decryptDBKey(byte[] encryptedData, SecretKey encryptionKey) throws DataVaultException {
		try {
			if(encryptionKey == null) {
				throw new DataVaultException("Vault is locked", DataVaultException.LOCKED);
			}

			if(encryptedData == null) {
				return null;
			}

			// Initialize the cipher for decryption
			IvParameterSpec ivSpec = new IvParameterSpec(ivKey);

			aesCBCCipher.init(Cipher.DECRYPT_MODE, encryptionKey, ivSpec);

			//decrypt the message
			return aesCBCCipher.doFinal(encryptedData);
		}
		catch (Exception e) {
			throw new DataVaultException(e.getMessage(), DataVaultException.IO_READ_ERROR, e);
		}
	}

	/**
	 * Checks if the retry limit entry can be found with the current retry encryption key.
	 * @return
	 */
	private boolean isRetryLimitKey() {
		checkDeleted();
		synchronized(lockObject) {
			// try to read retryLimit
			byte[] nameBytes = encryptDBKey(encodeString("RetryLimit"), retryEncryptionKey);
			String itemKey = byteArrayToHashKey(nameBytes);

			checkContext();

			Cursor cursor = s_oContentResolver.query(DATA_PROVIDER_URI, new String[] { "item_value" }, "vault_id = ? and item_key = ? and is_config = 1", new String[] {
					dataVaultID, itemKey }, null);
			try {
				return cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		}
	}
}
