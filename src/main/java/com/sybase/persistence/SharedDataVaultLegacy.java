package com.sybase.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is for internal use only. This is the legacy implementation of the Shared data vault. 
 * The class is used by retrieving vaults from older versions. 
 *
 */
class SharedDataVaultLegacy  {
	

	private static Cipher aesCFBCipher; // AES/CFB/NoPadding Cipher instance
	private static MessageDigest messageDigest; // MessageDigest instance

	private static Object lockObject = new Object();
	
	private byte encryptedPasswordCheckValue[] = null;

	private String dataVaultID = null; // The current active vaultID for this
										// datavault

	// Encryption key currently in use (this will be null if the vault is
	// currently locked).
	private SecretKey currentEncryptionKey = null;
	private SecretKey retryKey = null;

	// Flag that takes note of whether the default password is being used to
	// unlock a DataVault or not.
	private boolean defaultPasscodeUsed = false;

	// state variables
	private static ContentResolver s_oContentResolver;
	private static Context context;

	// Data Vault Item URIs
	private static final Uri DATA_PROVIDER_URI = DataProviderConstants.DATA_VAULT_CONTENT_URI;

	/**
	 * Initialise the data vault. Should be called at least once before allowing
	 * calls to this package.
	 * 
	 * @param c
	 *            The Android Context object to use for this datavault system.
	 * 
	 * @throws DataVaultException
	 * 
	 */
	static void init(Context c) throws DataVaultException {
		if (c == null)
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		synchronized (lockObject) {
			context = c;
			try {
				aesCFBCipher = Cipher.getInstance("AES/CFB/NoPadding");
				messageDigest = MessageDigest.getInstance("SHA-256");
				s_oContentResolver = context.getContentResolver();

			} catch (Exception e) {
				throw new DataVaultException(e.getMessage(), DataVaultException.INVALID_ARG, e);
			}
		}
	}

	/**
	 * Returns the DataVault identified by vault ID
	 * 
	 * @param vaultID
	 *            The vault ID to check
	 * @return The DataVault object
	 * @throws DataVaultException
	 */
	static SharedDataVaultLegacy getVault(String vaultID) throws DataVaultException {

		return new SharedDataVaultLegacy(vaultID);
	}

	/**
	 * Deletes the DataVault associated with this vaultID
	 * 
	 * @param vaultID
	 *            the vaultID to delete
	 * @throws DataVaultException
	 */
	static void deleteVault(String vaultID) throws DataVaultException {

		if (vaultID == null) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}

		synchronized (lockObject) {

			checkContext();
			s_oContentResolver.delete(DATA_PROVIDER_URI, "vault_id = ?",
					new String[] { vaultID });
		}
	}

	/**
	 * Constructor which opens an existing datavault.
	 * 
	 * @param vaultID
	 *            the ID of the vault to open
	 * @throws DataVaultException
	 *             If the vault ID is invalid or the vault does not exist.
	 */

	SharedDataVaultLegacy(String vaultID) throws DataVaultException {
		if (vaultID == null || vaultID.length() == 0) {
			throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
		}

		synchronized (lockObject) {

			checkContext();
			dataVaultID = vaultID;

			char[] retryCountStaticPassword = (vaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}")
					.toCharArray();
			char[] retryCountStaticSalt = "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}"
					.toCharArray();
			retryKey = getAESKeyForVault(
					retryCountStaticPassword, retryCountStaticSalt, vaultID);

			String passwordCheckValueKey = DataVault
					.byteArrayToHashKey(encrypt(
							DataVault.encodeString("CheckValue"),
							retryKey));

			encryptedPasswordCheckValue = getConfigBlob(
					DATA_PROVIDER_URI, passwordCheckValueKey);

			if (encryptedPasswordCheckValue == null)
				throw new DataVaultException("Vault does not exist", DataVaultException.DOES_NOT_EXIST);
		}

	}

	/**
	 * Resets the encryption key to null, requiring the vault to be unlocked
	 * before it can be used again. To replace the encryption key a separate
	 * call to unlock must be made.
	 * 
	 * @throws DataVaultException
	 *             if the vault was deleted.
	 */
	void lock() throws DataVaultException {
		checkDeleted();
		synchronized (lockObject) {
			currentEncryptionKey = null;
		}
	}

	/**
	 * Returns if the vault is locked
	 * 
	 * @return if the vault is currently locked or unlocked.
	 * @throws DataVaultException
	 *             if the credentials have changed.
	 */
	boolean isLocked() throws DataVaultException {

		checkDeleted();
		synchronized (lockObject) {

			// The timeout is measured since the last successful unlock, which
			// is saved in a hidden config value.

			if (currentEncryptionKey == null)
				return true;

			// Check that our current password is still valid (if it isn't this
			// will lock the Data Vault)
			if (!isKeyValid(currentEncryptionKey)) {
				currentEncryptionKey = null;
				throw new DataVaultException(
						"Credentials have changed. Vault is now locked.", DataVaultException.LOCKED);
			}

			// check for timeout, and lock if timeout has elapsed
			if (hasTimeoutElapsed()) {
				lock();
				return true;
			}

			return false;
		}
	}

	/**
	 * Returns whether the default password is used. If the vault is unlocked
	 * this reflects the last unlock, otherwise the default key is tested
	 * against the stored check value.
	 * 
	 * @return <code>true</code> if the default password is used
	 * 
	 * @throws DataVaultException
	 *             if the vault was deleted.
	 */
	boolean isDefaultPasswordUsed() throws DataVaultException {
		checkDeleted();

		synchronized (lockObject) {

			if (currentEncryptionKey != null)
				return defaultPasscodeUsed;

			return isKeyValid(getAESKeyForVault(null, null, dataVaultID));
		}
	}

	/**
	 * Retrieves a value from the DataVault
	 * 
	 * @param name
	 *            name used to retrieve the value
	 * @return the value or null if not found
	 * @throws DataVaultException
	 *             if the vault is locked.
	 */
	byte[] getValue(String name) throws DataVaultException {
		return internalGetValue(name, 3);
	}

	/**
	 * Retrieves a string from the DataVault
	 * 
	 * @param name
	 *            name used to retrieve the string
	 * @return the string value
	 * @throws DataVaultException
	 *             if the vault is locked.
	 */
	String getString(String name) throws DataVaultException {
		return DataVault.decodeString(internalGetValue(name, 2));
	}

	/**
	 * Get the value based on specified requestedDataType. Makes sure requested
	 * data type matches the val type only for vault version 2 (and not for
	 * version 1).
	 * 
	 * @param name
	 * @param requestedDataType
	 * @return The value field value
	 * @throws DataVaultException
	 */
	private byte[] internalGetValue(String name, int requestedDataType)
			throws DataVaultException {
		checkDeleted();
		synchronized (lockObject) {
			if (name == null || name.length() == 0) {
				throw new DataVaultException(
						"Name argument may not be empty or null", DataVaultException.INVALID_ARG);
			}

			String valueKey = DataVault.byteArrayToHashKey(encrypt(
					DataVault.encodeString(name), currentEncryptionKey));

			checkContext();
			// Find and read the specified row from the
			// Data Provider

			Cursor c = null;
			String[] sProjection = new String[] { "item_value", "is_config" };

			try {
				c = s_oContentResolver.query(DATA_PROVIDER_URI, sProjection,
						"vault_id = ? and item_key = ? and is_config <> 1",
						new String[] { dataVaultID, valueKey }, null);

				if (c.moveToFirst()) {

					byte[] value = c.getBlob(0);

					if (value != null && getVersionNumber() > 1) {
						int indicatedDataType = c.getInt(1);

						if (requestedDataType != 0
								&& indicatedDataType != 0
								&& requestedDataType != indicatedDataType) // 0
																			// used
																			// for
																			// not-checking
							throw new DataVaultException(
									"Name argument may not be empty or null", DataVaultException.DATA_TYPE_ERROR);
					}

					return decrypt(value, currentEncryptionKey);
				}
			} finally {
				if (c != null) {
					c.close();
				}

			}

			return null;
		}
	}

	/**
	 * Returns the version number of the datavault.
	 * 
	 * @throws DataVaultException
	 *             if the vault is locked
	 * 
	 */
	private int getVersionNumber() throws DataVaultException {
		return (int) getConfigLong("VersionNumber", 1,
				currentEncryptionKey);
	}

	/**
	 * This method returns the amount of time ( in seconds ) that this
	 * data-vault can be unlocked. After this time-period it will automatically
	 * lock itself.
	 * 
	 * @return the amount of time ( in seconds ) that this data-vault can be
	 *         unlocked for.
	 * 
	 * @throws DataVaultException
	 *             if the data vault is locked
	 * 
	 */
	int getLockTimeout() throws DataVaultException {
		return (int) getConfigLong("LockTimeout", 0,
				currentEncryptionKey);
	}

	/**
	 * This method returns the number of consecutive failed login attempts
	 * allowed on this data-vault. After this count is exceeded, the data-vault
	 * can no longer be used.
	 * 
	 * @return the number of consecutive failed login attempts allowed on this
	 *         data-vault. After this count is exceeded, the data-vault can no
	 *         longer be used.
	 * @throws DataVaultException
	 *             if the data vault is locked
	 */
	int getRetryLimit() throws DataVaultException {
		return (int) getConfigLong("RetryLimit", 0,
				retryKey);
	}

	/**
	 * Set the current encryption key to be used for data encryption. The
	 * password and salt will be digested to hold more key material before
	 * storing them in the internal SecretKeySpec variable. If either the
	 * password or salt is null or invalid, the internal DataVault ID will be
	 * coupled with static values to generate values to be used instead for
	 * those invalid/null password and salt values.
	 * 
	 * @param password
	 *            A char array that represents the password to be used. If this
	 *            is to be null, unlock may also auto-compute this.
	 * @param salt
	 *            Another char array to salt the password. If this is to be
	 *            null, unlock may also auto-compute this.
	 * @param checkExpired
	 *            check if the password is expired. assume it is true.
	 * @throws DataVaultException
	 *             if the data vault is not valid.
	 */
	void unlock(char[] password, char[] salt, boolean checkExpired)
			throws DataVaultException {

		checkDeleted();
		synchronized (lockObject) {
			currentEncryptionKey = getAESKeyForVault(password,
					salt, dataVaultID);
			defaultPasscodeUsed = (password == null);

			// check if the key is valid
			if (!isKeyValid(currentEncryptionKey)) {
				currentEncryptionKey = null;
				// check if need to delete the vault
				int retryLimit = (int) getConfigLong(
						"RetryLimit", 0, retryKey);
				int retryCount = getRetryCount() + 1;
				if (retryLimit > 0 && retryCount > retryLimit)
					SharedDataVault.deleteVault(dataVaultID);
				else {
					setRetryCount(retryCount);
				}
				throw new DataVaultException("Invalid Credentials", DataVaultException.INVALID_PASSWORD);
			}
			if (checkExpired)
				try {
					checkPasswordExpiration();
				} catch (DataVaultException e) {
					setRetryCount(0);
					currentEncryptionKey = null;
					throw e;
				}
			setRetryCount(0);
			setLastUnlockTime();
		}
	}

	private void setLastUnlockTime() throws DataVaultException {
		setConfigLong("LastUnlockTime",
				new Date().getTime(), currentEncryptionKey);
	}

	private void setRetryCount(int count) throws DataVaultException {
		setConfigLong("RetryCount", count, retryKey);
	}

	private int getRetryCount() throws DataVaultException {
		return (int) getConfigLong("RetryCount", 0,
				retryKey);
	}

	private void checkDeleted() throws DataVaultException {
		if (!SharedDataVault.vaultExists(dataVaultID))
			throw new DataVaultException("Vault deleted", DataVaultException.DOES_NOT_EXIST);
	}

	/**
	 * Sets the specified config value. No exceptions are thrown if the vault is
	 * locked (you're allowed to set config values on locked vaults).
	 * 
	 * @param name
	 *            the name of the config value
	 * @param value
	 *            the new value of the config
	 * @throws DataVaultException
	 */
	private void setConfigLong(String name, long value, SecretKey key)
			throws DataVaultException {
		checkDeleted();
		synchronized (lockObject) {
			// even though we're setting a config value, it's OK to allow locked
			// data vault's to have their config values changed

			// name has to be encrypted with the locked key
			String configKey = DataVault.byteArrayToHashKey(encrypt(
					DataVault.encodeString(name), key));

			checkContext();

			ContentValues values = new ContentValues();

			try {
				values.put("item_value",
						encrypt(("" + value).getBytes("UTF-8"), key));
			} catch (UnsupportedEncodingException e) {
				throw new DataVaultException(
						"Error during config data conversion.", DataVaultException.CONVERSION_ERROR, e);
			}
			int rowsAffected = s_oContentResolver.update(DATA_PROVIDER_URI,
					values, "vault_id = ? and item_key = ? and is_config = 1",
					new String[] { dataVaultID, configKey });

			if (rowsAffected == 0) {
				values.put("vault_id", dataVaultID);
				values.put("item_key", configKey);
				values.put("is_config", 1);
				s_oContentResolver.insert(DATA_PROVIDER_URI, values);
			}

		}
	}

	/**
	 * Gets the specified config value.
	 * 
	 * @param name
	 *            the name of the config value
	 * @param lDefaultValue
	 * 				the default value if the config value is not found
	 * @return the config value
	 */
	private long getConfigLong(String name, long lDefaultValue, SecretKey key)
			throws DataVaultException {
		checkDeleted();
		synchronized (lockObject) {
			// Note, since this method is called before init or even unlock,
			// we can't check if the vault is locked or check for any
			// initialization.

			// name has to be encrypted with the key passed in (if key == null,
			// then don't do this op and keep lDefaultValue)

			long returnValue = lDefaultValue;
			if (key != null) {
				String configKey = DataVault.byteArrayToHashKey(encrypt(
						DataVault.encodeString(name), key));
				checkContext();

				Cursor c = null;
				try {
					String[] sProjection = new String[] { "item_value" };

					c = s_oContentResolver
							.query(DATA_PROVIDER_URI,
									sProjection,
									"vault_id = ? and item_key = ? and is_config = 1",
									new String[] { dataVaultID, configKey },
									null);

					if (c.moveToFirst()) {
						byte[] encrypted = c.getBlob(0);
						byte[] decrypted = decrypt(encrypted, key);

						if (decrypted != null) {
							try {
								returnValue = Long.parseLong(new String(
										decrypted, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								throw new DataVaultException(
										"Error during config data conversion.", DataVaultException.CONVERSION_ERROR, e);
							}
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}

			return returnValue;
		}

	}

	/**
	 * Gets the specified raw config value.
	 * 
	 * @param dataProviderUri
	 *            the data provider URI to query
	 * @param configKey
	 *            the hashed key of the config value
	 * @return the config value, or null if not found
	 */
	private byte[] getConfigBlob(Uri dataProviderUri, String configKey)
			throws DataVaultException {
		synchronized (lockObject) {
			checkContext();

			Cursor c = null;
			try {
				String[] sProjection = new String[] { "item_value" };

				c = s_oContentResolver
						.query(dataProviderUri,
								sProjection,
								"vault_id = ? and item_key = ? and is_config = 1",
								new String[] { dataVaultID, configKey }, null);

				if (c.moveToFirst()) {
					return c.getBlob(0);
				} else {
					return null;
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
	}

	/**
	 * Check if timeout has elapsed. This is done by getting the diff in time of
	 * unlock() and now, if the timeout has expired, lock the vault.
	 * 
	 * @return
	 * @throws DataVaultException
	 *             if the vault is locked.
	 */
	private boolean hasTimeoutElapsed() throws DataVaultException {
		// module 1: check for timeout
		int lockTimeout = (int) getConfigLong(
				"LockTimeout", 0, currentEncryptionKey);

		if (lockTimeout > 0) {

			long currentTime = new Date().getTime();
			long lastUnlockTime = getConfigLong(
					"LastUnlockTime", 0,
					currentEncryptionKey);
			if (lastUnlockTime > currentTime) // User has moved the time
			// backwards, need to lock out and
			// re-authenticate.
			{
				lock();
				return true;
			}

			if ((currentTime - lastUnlockTime) > lockTimeout * 1000) {
				lock();
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks to see if password has expired within the vault.
	 * 
	 * @throws DataVaultException
	 *             if the vault is locked
	 */
	private void checkPasswordExpiration() throws DataVaultException {
		// module 1: check for timeout
		if (hasPasswordExpired())
			throw new DataVaultException("Password has expired.", 57);
	}

	/**
	 * Checks if the password has expired. Locks the vault if the current
	 * time is earlier than the last password reset time.
	 * 
	 * @throws DataVaultException
	 *             if the vault is locked
	 * @return true if the password has expired . false otherwise.
	 */
	private boolean hasPasswordExpired() throws DataVaultException {
		// module 1: check for timeout
		int passwordTimeout = (int) getConfigLong(
				"PasswordTimeout", 0,
				currentEncryptionKey);

		if (passwordTimeout > 0) {

			long currentTime = new Date().getTime();
			long lastPasswordResetTime = getConfigLong(
					"LastPasswordResetTime", 0,
					currentEncryptionKey);
			if (lastPasswordResetTime > currentTime) // User has moved the time
			// backwards, need to lock out and
			// re-authenticate.
			{
				lock();
				return true;
			}

			if ((currentTime - lastPasswordResetTime) > passwordTimeout
					* (24L * 60 * 60 * 1000))
				return true;
		}

		return false;
	}

	/**
	 * Checks that the context has been set. If the context is not set, it
	 * throws an exception
	 * 
	 * @throws DataVaultException
	 */
	private static void checkContext() throws DataVaultException {
		if (context == null) {
			throw new DataVaultException("Context not initialized", DataVaultException.INVALID_ARG);
		}

	}

	/**
	 * Get the AES key that matches the specified password / salt combination.
	 * If either the password or salt is null or invalid, the internal DataVault
	 * ID will be coupled with static values to generate a simple suggestion
	 * password.
	 * 
	 * @param password
	 *            A string that represents the password to be used. If this is
	 *            to be null, a suggestion password from internal source will
	 *            also be generated.
	 * @param salt
	 *            Another string to salt the password. If this is to be null, a
	 *            salt will also be computed.
	 * @return A SecretKeySpec which can be used by Cipher for AES encryption
	 *         algorithm.
	 * @throws DataVaultException
	 */
	private static SecretKeySpec getAESKeyForVault(char[] password, char[] salt, String vaultID)
			throws DataVaultException {

		// In case password/salt is null or an empty char[]
		if (password == null || password.length == 0)
			password = (autoComputePassword(vaultID));

		if (salt == null || salt.length == 0)
			salt = (autoComputeSalt(vaultID));

		messageDigest.reset();
		messageDigest.update(charToByteArray(password));
		messageDigest.update(charToByteArray(salt));

		byte bKey[] = messageDigest.digest();

		return new SecretKeySpec(bKey, "AES");
	}

	/**
	 * Converts a char array containing the password characters to usable
	 * KeyByte array.
	 * 
	 * @param pw
	 *            - Char array containing the password.
	 * @return the UTF-8 encoded bytes of the password.
	 */
	private static byte[] charToByteArray(char[] pw) {
		CharBuffer cb = CharBuffer.wrap(pw);

		ByteBuffer bb = Charset.forName("UTF-8").encode(cb);

		// since the byte buffer has extra Zeros, we would need to search for
		// its actual valid position
		byte[] packet = Arrays.copyOfRange(bb.array(), bb.position(),
				bb.limit());

		Arrays.fill(cb.array(), '\0');
		Arrays.fill(bb.array(), (byte) 0);
		return packet;
	}

	/**
	 * Computes a suggested password to be used by this DataVault as the static
	 * component.
	 * 
	 * @return Char array to be used as password for the AES encryption
	 *         algorithm.
	 */
	private static char[] autoComputePassword(String vaultID) throws DataVaultException {
		String SUGG_PW = "!j2H^K)y3i&L5h@6#";
		return (SUGG_PW + vaultID).toCharArray();
	}

	/**
	 * Computes a salt to be used by this DataVault for computing the password
	 * to be used in AES algorithm.
	 * 
	 * @return Char array to be salted to the password.
	 */
	private static char[] autoComputeSalt(String vaultID) throws DataVaultException {
		String SUGG_SALT = "*9yG4n#(2nXY$-3o";
		return (SUGG_SALT + vaultID).toCharArray();
	}

	/**
	 * Encrypt an array of bytes using the symmetric key supplied
	 * 
	 * @param table
	 *            The byte array to encrypt
	 * @param key
	 *            The secret (must not be null)
	 * @return The encrypted table
	 * @throws DataVaultException
	 *             if the vault is locked.
	 */
	private byte[] encrypt(byte[] table, SecretKey key)
			throws DataVaultException {

		if (key == null) {
			throw new DataVaultException("Vault is locked", DataVaultException.LOCKED);
		}

		if (table == null) {
			return null;
		}

		try {
			IvParameterSpec ivspec = new IvParameterSpec(
					DataVault.m_abInitializationVectorStart);
			aesCFBCipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
			return aesCFBCipher.doFinal(table);
		} catch (Exception e) {
			throw new DataVaultException(e.getMessage(), DataVaultException.IO_WRITE_ERROR, e);
		}
	}

	/**
	 * Check if the given key is valid by decrypting the stored password check
	 * value with it.
	 * 
	 * @return True if the key is valid. False otherwise.
	 * @throws DataVaultException
	 */
	private boolean isKeyValid(SecretKey key) throws DataVaultException {

		try {
			// returns true when the decrypted vault password matches the
			// decrypted vault password check value
			return Arrays
					.equals(DataVault.PASSWORD_CHECK_VALUE, decrypt(encryptedPasswordCheckValue, key));

		} catch (DataVaultException e) {
			// a key that cannot decrypt the check value is not valid
			return false;
		}
	}

	/**
	 * Decrypts an array of bytes using the symmetric key supplied
	 * 
	 * @param table
	 *            The byte array to decrypt
	 * @param key
	 *            The secret (must not be null)
	 * @return The decrypted table
	 * @throws DataVaultException
	 *             if the vault is locked
	 */
	private byte[] decrypt(byte[] table, SecretKey key)
			throws DataVaultException {
		if (key == null) {
			DataVaultException locked = new DataVaultException("Vault is locked", DataVaultException.LOCKED);
			throw new DataVaultException(locked.getMessage(), DataVaultException.IO_READ_ERROR, locked);
		}

		if (table == null)
			return null;

		try {
			IvParameterSpec ivspec = new IvParameterSpec(
					DataVault.m_abInitializationVectorStart);
			// Decrypt the table
			aesCFBCipher.init(Cipher.DECRYPT_MODE, key, ivspec);

			return aesCFBCipher.doFinal(table);

		} catch (Exception e) {
			throw new DataVaultException(e.getMessage(), DataVaultException.IO_READ_ERROR, e);
		}
	}

	/**
	 * Gets all datarecords in the vault.
	 * 
	 * @return
	 * @throws DataVaultException
	 */

	List<DataRecord> getDataRecords() throws DataVaultException {
		checkDeleted();
		List<DataRecord> dataRecords = new ArrayList<DataRecord>();
		synchronized (lockObject) {
			Cursor c = null;

			try {
				c = s_oContentResolver
						.query(DATA_PROVIDER_URI,
								new String[] {
										"vault_id",
										"item_key",
										"item_value",
										"is_config" },
								"vault_id = ? ",
								new String[] { dataVaultID }, null);
				String RetryCountKey = DataVault
						.byteArrayToHashKey(encrypt(
								DataVault
										.encodeString("RetryCount"),
								retryKey));
				String RetryLimitKey = DataVault
						.byteArrayToHashKey(encrypt(
								DataVault
										.encodeString("RetryLimit"),
								retryKey));
				String PwdCheckKey = DataVault
						.byteArrayToHashKey(encrypt(
								DataVault
										.encodeString("CheckValue"),
								retryKey));

				while (c.moveToNext()) {
					String key;
					byte[] value;
					SecretKey passwordKey;
					// retry count, retry limit and the check value name are stored with the retry key
					if (RetryCountKey.equals(c.getString(1))
							|| RetryLimitKey.equals(c.getString(1))
							|| PwdCheckKey.equals(c.getString(1))) {
						passwordKey = retryKey;
					} else {
						passwordKey = currentEncryptionKey;
					}
					key = DataVault.decodeString(decrypt(
							DataVault.hashKeyToByteArray(c.getString(1)),
							passwordKey));
					value = decrypt(c.getBlob(2), PwdCheckKey.equals(c.getString(1))
							? currentEncryptionKey : passwordKey);

					int is_config = c.getInt(3);

					DataRecord dataRecord = new DataRecord(key, value, is_config);
					dataRecords.add(dataRecord);

				}
			} finally {
				if (c != null) {
					c.close();
				}

			}

			return dataRecords;
		}
	}

}
