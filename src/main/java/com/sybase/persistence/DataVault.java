package com.sybase.persistence;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.version.datavaultlib.ComponentVersion;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * DataVault API.
 */
public abstract class DataVault 
{
    ////////////////////////////////////////////////////////////////////////////////
    // Protected constants
    ////////////////////////////////////////////////////////////////////////////////
    
    /** Internal reference. */
	private static byte[] PCV;    
	
	/** Hard coded value used to check passwords. */
	protected static final byte[] PASSWORD_CHECK_VALUE;
	
    /**
     * Message used when an item is read as a type other than the one it was stored as.
     */
    protected static final String ERR_MSG_TYPE_NOT_STRING = "Value is not of the requested type";

    protected static final String ERR_MSG_CONTENT_PROVIDER_NOT_INSTALLED = "Content provider not installed";
    protected static final String ERR_MSG_INCOMPATIBLE_PASSWORD = "Password Violates set password policy";
    protected static final String ERR_MSG_KEY_GENERATION_FAILED = "Key could not be generated";
    protected static final String ERR_MSG_KEY_CHANGE_LOCKED = "Credentials have changed. Vault is now locked.";
    protected static final String ERR_MSG_VAULT_IS_LOCKED = "Vault is locked";
    protected static final String ERR_MSG_VAULT_DELETED = "Vault deleted";

    protected static final String ERR_MSG_PASSWORD_EXPIRED = "Password has expired.";
    
    /** The message that is used if {@link Context} is <code>null</code>. */
    protected static final String ERR_MSG_BAD_CONTEXT = "Context not initialized";

    /** The message that is used if {@code name} is <code>null</code> or empty. */
    protected static final String ERR_MSG_BAD_NAME = "Name argument may not be empty or null";

    /** The message that is used if parameter is invalid. */
    protected static final String ERR_MSG_BAD_PARAMETER = "Invalid parameter";

    /** The message that is used if numeric value is negative. */
    protected static final String ERR_MSG_BAD_VALUE = "Numeric argument may not be negative";

    /** The message that is used if the credentials are invalid. */
    protected static final String ERR_MSG_INVALID_CREDENTIALS = "Invalid Credentials";

    /** The message that is used if the vault already exists. */
    protected static final String ERR_MSG_VAULT_EXISTS = "Vault already exists";
    
    /** The message that is used if the vault does not exist. */
    protected static final String ERR_MSG_VAULT_DOES_NOT_EXIST = "Vault does not exist";

    /** The message that is used if the vault password has expired. */
    protected static final String ERR_MSG_VAULT_PASSWORD_EXPIRED = "Your password has expired. Please change your password";


    /** This is the name of record that triggers that the key generation are completed. */
    protected static final String NAME_KEY_GENERATION_FLAG = "KeyAKiraly";

    /** Key used to identify version of the Vault library. **/
    protected static final String NAME_VERSION_NUMBER = "VersionNumber";


    /** The name of the record that contains the salt part of the symmetric key. */
    protected static final String NAME_SALT_KEY = "saltK"; 

    /** The name of the record that contains the salt part of a password. */
    protected static final String NAME_SALT_VALUE = "saltV"; 

    /** The name of the record that contains the initialization vector used for encrypting the symmetric key. */
    protected static final String NAME_IV_KEY = "ivKey";
    
    /** The name of the record that specifies whether the default password is allowed. */
    protected static final String NAME_DEFAULT_PASSWORD_ALLOWED = "DefaultPasswordAllowed";
    
    /** 
     * The name of the record that specifies whether uppercase characters are required. 
     */
    protected static final String NAME_HAS_UPPER = "HasUpper";  

    /** 
     * The name of the record that specifies whether lowercase characters are required. 
     */
    protected static final String NAME_HAS_LOWER = "HasLower";
    
    /** 
     * The name of the record that specifies whether digits are required. 
     */
    protected static final String NAME_HAS_DIGITS = "HasDigits"; 
    
    /** 
     * The name of the record that specifies whether special characters are required. 
     */
    protected static final String NAME_HAS_SPECIAL = "HasSpecial";
    
    /** 
     * The name of the record that specifies minimum password length. 
     */
    protected static final String NAME_MIN_LENGTH = "MinLength"; 

    /** 
     * The name of the record that specifies the minimum number of unique characters. 
     */
    protected static final String NAME_MIN_UNIQUE_CHARS = "MinUniqueChars"; 

    /** 
     * The name of the record that specifies if enforcing password policy is enabled. 
     */
    protected static final String NAME_PASSWORD_POLICY_ENABLED = "PasswordPolicyEnabled"; 

    /** 
     * The name of the record that specifies the password timeout. 
     */
    protected static final String NAME_PASSWORD_TIMEOUT = "PasswordTimeout"; 

    /** 
     * The name of the record that specifies the lock timeout. 
     */
    protected static final String NAME_LOCK_TIMEOUT = "LockTimeout";

    /** 
     * The name of the record that specifies the number of successive 
     * authentication failures allowed before the Vault is locked. 
     */
    protected static final String NAME_RETRY_LIMIT = "RetryLimit";

    /** The name of the record that specifies the verification string within the Vault. */
    protected static final String NAME_CHECK_VALUE = "CheckValue";

    /** 
     * The name of the record that tracks the unsuccessful authentication 
     * attempt counts since the last successful unlock.
     */
    protected static final String NAME_RETRY_COUNT = "RetryCount";

    /** 
     * The name of the record that tracks the time of the most recent password change. 
     */
    protected static final String NAME_LAST_PASSWORD_RESET_TIME = "LastPasswordResetTime";

    /** 
     * The name of the record that tracks the time of the most recent 
     * successful unlock operation. 
     */
    protected static final String NAME_LAST_UNLOCK_TIME = "LastUnlockTime";

    /** Internal string that is used during salting the internal keys. */
    protected static final String NAME_KEY_GENERARION_VALUE = "ocsibacsi";

    
    ////////////////////////////////////////////////////////////////////////////////
    // Default values for password policy
    ////////////////////////////////////////////////////////////////////////////////
    
    protected static final boolean PP_DEFAULT_NULL_PASS_ALLOWED = true;
    
    /** The default value for minimum password length. */
    protected static final int PP_DEFAULT_MIN_LENGTH = 0;
    
    /** The default value that indicates that password needs a digit. */
    protected static final boolean PP_DEFAULT_REQUIRES_DIGIT = false;
    
    /** The default value that indicates that password needs an upper. */
    protected static final boolean PP_DEFAULT_REQUIRES_UPPER = false;
    
    /** The default value that indicates that password needs a lower. */
    protected static final boolean PP_DEFAULT_REQUIRES_LOWER = false;
    
    /** The default value that indicates that password needs a special character. */
    protected static final boolean PP_DEFAULT_REQUIRES_SPECIAL = false;
    
    /** The default expiration days. */
    protected static final int PP_DEFAULT_EXPIRATION_DAYS = 0;
    
    /** The default minimum number of unique characters. */
    protected static final int PP_DEFAULT_MIN_UNIQUE_CHARS = 0;
    
    /** The default lock timeout. */
    protected static final int PP_DEFAULT_LOCK_TIMEOUT = 0;
    
    /** The default retry limit. */
    protected static final int PP_DEFAULT_RETRY_LIMIT = 0;
    
    ////////////////////////////////////////////////////////////////////////////////
    // Protected fields
    ////////////////////////////////////////////////////////////////////////////////

    
    /** All-zero start value of the initialization vector. */
    protected static final byte[] m_abInitializationVectorStart = {
       

        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00};



    /** Size of the initialization vector in bytes. */
    protected static final int IV_SIZE = 16;

    /** Data type of internal configuration items. */
    protected static final int DV_DATA_TYPE_CONFIG = 1;


    ////////////////////////////////////////////////////////////////////////////////
    // Protected fields
    ////////////////////////////////////////////////////////////////////////////////
 
    /**
     * Data type of items whose type is unknown.
     */
    public static final int DV_DATA_TYPE_UNKNOWN = 0;

    /**
     * Data type of string items.
     */
    public static final int DV_DATA_TYPE_STRING = 2;

    /**
     * Data type of binary items.
     */
    public static final int DV_DATA_TYPE_BINARY = 3;
    
    
    /** Used for encoding and decoding string values. */
    protected static final String DV_STRING_ENCODING = "UTF-8";    

    /** This value is hashed with the password used in particular Vault for resetting the retry counts during unlock. */
    protected static final String PASSWORD_FOR_RETRY_COUNTS = "{DDB45DB3-2637-4dd1-9031-00113148FE44}";

    /** Used for hashing the password for resetting the retry counts during unlock. */
    protected static final String SALT_FOR_RETRY_COUNTS = "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}";

    protected static final int DEFAULT_VERSION_NUMBER = 1;
    
    /** A value that can be used by clients to indicate an unknown retry count. */
    protected static final int DEFAULT_RETRY_COUNT = 0;

    /** A value that can be used by clients to indicate an unknown unlock time. */
    protected static final int DEFAULT_LAST_UNLOCK = 0;

    /** A value that can be used by clients to indicate a nonexistent last password reset time. */
    protected static final int DEFAULT_LAST_PASSWORD_RESET = 0;
    
    /**
     * Same value, 0, as PP_DEFAULT_LOCK_TIMEOUT.
     */
    protected static final int DEFAULT_LOCK_TIMEOUT = 0;

	/**
	 * Runs once, when the class is first loaded and before any vault method can be used. It logs
	 * the component version and builds the password check value.
	 */
	static 
	{
		Log.i(DataVault.class.getName(), ComponentVersion.getAllInfo());
    	try 
    	{
			// The exact bytes of this literal become PASSWORD_CHECK_VALUE, so changing even one
			// character changes the value.
			PCV = "{32106045-CE45-4c9f-A0D4-DB645755D697}".getBytes(DV_STRING_ENCODING);
		}
    	catch (UnsupportedEncodingException e) 
    	{
			// An exception thrown from a static initializer stops the class from loading. The JVM
			// reports it as ExceptionInInitializerError, and later uses of DataVault then fail
			// with NoClassDefFoundError.
			throw new DataVaultException("Error during initializing password check value", DataVaultException.UNKNOWN, e);
		} 
    	// Both fields now refer to the same array. The final modifier fixes only the reference, so
    	// the bytes themselves can still be changed through either field.
    	PASSWORD_CHECK_VALUE = PCV;
	}
    
    ////////////////////////////////////////////////////////////////////////////////
    // Public API
    ////////////////////////////////////////////////////////////////////////////////
 
    
    /**
     * The {@code DVDataName} structure specifies data name/type pairs.
     */
    public static class DVDataName {

        /**
         * Plain holder with no validation: any name, including null, and any int type are kept as
         * given. The type is meant to hold one of the DV_DATA_TYPE_* codes.
         */
        private String name;
        private int type;

        /**
         * Sets the name of a data item.
         *
         * @param name The name of the data item.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the name of a data item.
         */
        public String getName() {
            return this.name;
        }

        /**
         * Sets the type of a data item.
         *
         * @param type The type of the data item.
         */
        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns the type of a data item.
         */
        public int getType() {
            return this.type;
        }
    }


    /**
     * The {@code DVPasswordPolicy} structure specifies password policy
     * parameters.
     */
    public static class DVPasswordPolicy {

        /**
         * Starts at PP_DEFAULT_NULL_PASS_ALLOWED, which is true, so a newly built policy permits
         * the default password until set otherwise. Every other field starts at 0 or false.
         */
        private boolean isDefaultPasswordAllowed = PP_DEFAULT_NULL_PASS_ALLOWED;
        
        /** Minimum length of the password. */
        private int minLength = PP_DEFAULT_MIN_LENGTH;

        /** Indicates if the password requires digits. */
        private boolean hasDigits = PP_DEFAULT_REQUIRES_DIGIT;

        /** Indicates if the password requires upper case characters. */
        private boolean hasUpper = PP_DEFAULT_REQUIRES_UPPER;

        /** Indicates if the password requires lower case characters. */
        private boolean hasLower = PP_DEFAULT_REQUIRES_LOWER; 

        /** Indicates if the password requires special characters. */
        private boolean hasSpecial = PP_DEFAULT_REQUIRES_SPECIAL; 

        /** The number of days after which the password expires. */
        private int expirationDays = PP_DEFAULT_EXPIRATION_DAYS;

        /** The minimum number of unique characters in the password. */
        private int minUniqueChars = PP_DEFAULT_MIN_UNIQUE_CHARS;

        /**
         * The number of seconds left until the vault can be unlocked
         * automatically once locked.
         */
        private int lockTimeout = PP_DEFAULT_LOCK_TIMEOUT;

        /**
         * The number of tries possible before the vault is locked
         * and a password must be requested again to unlock the vault.
         */
        private int retryLimit = PP_DEFAULT_RETRY_LIMIT;
        
        /**
         * Sets whether the default password is allowed.
         *
         * @param isDefaultPasswordAllowed True if the default password is allowed.
         */
        public void setIsDefaultPasswordAllowed(boolean isDefaultPasswordAllowed) {
            this.isDefaultPasswordAllowed = isDefaultPasswordAllowed;
        }

        /**
         * Returns true if the default password is allowed.
         */
        public boolean getIsDefaultPasswordAllowed() {
            return this.isDefaultPasswordAllowed;
        }
        
        /**
         * Sets the minimum length of the password.
         *
         * @param minLength The minimum length of the password.
         */
        public void setMinLength(int minLength) {
            // Stored without a range check, so a negative or zero value is kept as given. The
            // setters below behave the same way.
            this.minLength = minLength;
        }

        /**
         * Returns the minimum length of the password.
         */
        public int getMinLength() {
            return this.minLength;
        }

        /**
         * Sets to true if the password needs to contain digits.
         *
         * @param hasDigits Set to true if the password needs to contain digits.
         */
        public void setHasDigits(boolean hasDigits) {
            this.hasDigits = hasDigits;
        }

        /**
         * Returns true if the password needs to contain digits.
         */
        public boolean getHasDigits() {
            return this.hasDigits;
        }

        /**
         * Sets to true if the password needs to contain uppercase characters.
         *
         * @param hasUpper Set to true if the password needs to contain uppercase characters.
         */
        public void setHasUpper(boolean hasUpper) {
            this.hasUpper = hasUpper;
        }

        /**
         * Returns true if the password needs to contain uppercase characters.
         */
        public boolean getHasUpper() {
            return this.hasUpper;
        }

        /**
         * Sets to true if the password needs to contain lowercase characters.
         *
         * @param hasLower Set to true if the password needs to contain lowercase characters.
         */
        public void setHasLower(boolean hasLower) {
            this.hasLower = hasLower;
        }

        /**
         * Returns true if the password needs to contain lowercase characters.
         */
        public boolean getHasLower() {
            return this.hasLower;
        }

        /**
         * Sets to true if the password needs to contain special characters.
         *
         * @param hasSpecial Set to true if the password needs to contain special characters.
         */
        public void setHasSpecial(boolean hasSpecial) {
            this.hasSpecial = hasSpecial;
        }

        /**
         * Returns true if the password needs to contain special characters.
         */
        public boolean getHasSpecial() {
            return this.hasSpecial;
        }

        /**
         * Sets the number of days after which the password expires.
         *
         * @param expirationDays The number of days after which the password expires.
         */
        public void setExpirationDays(int expirationDays) {
            this.expirationDays = expirationDays;
        }

        /**
         * Returns the number of days after which the password expires.
         */
        public int getExpirationDays() {
            return this.expirationDays;
        }

        /**
         * Sets the minimum number of unique characters.
         *
         * @param minUniqueChars The minimum number of unique characters.
         */
        public void setMinUniqueChars(int minUniqueChars) {
            this.minUniqueChars = minUniqueChars;
        }

        /**
         * Returns the minimum number of unique characters.
         */
        public int getMinUniqueChars() {
            return this.minUniqueChars;
        }

        /**
         * Sets the number of seconds left until the vault can be unlocked
         * automatically once locked.
         *
         * @param lockTimeout The number of seconds left until the vault can be
         * unlocked automatically once locked.
         */
        public void setLockTimeout(int lockTimeout) {
            this.lockTimeout = lockTimeout;
        }

        /**
         * Returns the number of seconds left until the vault can be unlocked
         * automatically once locked.
         */
        public int getLockTimeout() {
            return this.lockTimeout;
        }

        /**
         * Sets the number of tries possible before the vault is locked
         * and a password must be requested again to unlock the vault.
         *
         * @param retryLimit The number of tries possible before the vault is
         * locked and a password must be requested again to unlock the vault.
         */
        public void setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
        }

        /**
         * Returns the number of tries possible before the vault is locked
         * and a password must be requested again to unlock the vault.
         */
        public int getRetryLimit() {
            return this.retryLimit;
        }
    }

    
    /**
     * Initializes the vault implementation with the given context.
     *
     * @param context The application context.
     * @throws DataVaultException Thrown if initialization fails.
     */
    public static void init(Context context) throws DataVaultException {
    	// Every static entry point in this class forwards to SharedDataVault; this class keeps no
    	// vault state of its own.
    	SharedDataVault.init(context);
    }
    
    /**
     * Creates vault using specified password.
     *
     * @param name The name of the vault to create.
     * @param password The password of the vault to create. 
     * @throws DataVaultException Thrown if creating the vault fails.
     * @deprecated
     */
    @Deprecated
    public static DataVault createVault(String name, String password, String ignore) throws DataVaultException {
    	// The third argument is never read. The String is converted to a char array here, so a
    	// null password throws NullPointerException before any vault code runs.
    	return createVault(name, password.toCharArray());
    }

    /**
     * Creates vault using specified password.
     *
     * @param name The name of the vault to create.
     * @param password The password of the vault to create. 
     * @throws DataVaultException Thrown if creating the vault fails.
     */
    public static DataVault createVault(String name, char[] password) throws DataVaultException {
    	return SharedDataVault.createVault(name, password);
    }
    
    /**
     * Returns the existing vault with the specified name.
     * 
     * @param name The name of the vault to get.
     * @throws DataVaultException Thrown if getting the vault fails.
     */
    public static DataVault getVault(String name) throws DataVaultException {
    	return SharedDataVault.getVault(name);
    }

    
    /**
     * Modifies the vault password. This method requires that the vault is unlocked
     * or else an error is thrown. 
     *
     * @param password The new password to set on the vault.
     * @throws DataVaultException Thrown if a new password cannot be set on the vault.
     */
    public abstract void modifyPassword(char[] password) throws DataVaultException;
    
    /**
     * Modifies the vault password given the current password.
     *
     * @param currentPassword The current password of the vault.
     * @param newPassword The new password to set on the vault.
     * @throws DataVaultException Thrown if a new password cannot be set on the vault.
     */
    public abstract void modifyPassword(char[] currentPassword, char[] newPassword) throws DataVaultException;

    
    /**
     * Returns true if a default password is used.
     * 
     * @return Returns true if a default password is used.
     */
    public abstract boolean isDefaultPasswordUsed();
    
    
    /**
     * Changes a password for the vault.
     *
     * @param oldPassword The password that is currently used to unlock the vault.
     * @param newPassword The new password to set on the vault.
     *
     * @throws DataVaultException Thrown if a new password cannot be set on the vault.
     * @deprecated
     */
    @Deprecated
    public abstract void changePassword(String oldPassword, String newPassword) throws DataVaultException;
    /**
     * Deprecated like the two-argument form. The char[] modifyPassword methods are the
     * non-deprecated way to change a password.
     */
    @Deprecated
    public abstract void changePassword(String oldPassword, String newPassword, String oldExtra, String newExtra) throws DataVaultException;
    
    /**
     * Acquires a lock on the vault.
     *
     * @throws DataVaultException Thrown if the lock on the vault cannot be acquired.
     */
    public abstract void lock() throws DataVaultException;
    
    /**
     * Unlocks the vault with the given password.
     *
     * @param password The password of the vault.
     * @throws DataVaultException Thrown if a password cannot be applied to the vault.
     */
    public abstract void unlock(char[] password) throws DataVaultException;
    /**
     * Deprecated String variant; unlock(char[]) is the non-deprecated form.
     */
    @Deprecated
    public abstract void unlock(String password, String extra) throws DataVaultException;

    
    /**
     * Deletes vault.
     *
     * @param name The name of the vault to delete.
     *
     * @throws DataVaultException Thrown if the vault cannot be deleted.
     */
    public static void deleteVault(String name) throws DataVaultException {
    	SharedDataVault.deleteVault(name);
    }

    
    /**
     * Returns true if the vault exists.
     *
     * @param name The name of the vault.
     *
     * @return True if the vault exists.
     *
     * @throws DataVaultException Thrown if the existence of the vault cannot be determined.
     */
    public static boolean vaultExists(String name) throws DataVaultException {
    	return SharedDataVault.vaultExists(name);
    }

    
    /**
     * Returns true if the vault is locked.
     *
     * @return True if the vault is locked, otherwise false.
     *
     * @throws DataVaultException Thrown if the lock determination cannot be made.
     */

    public abstract boolean isLocked() throws DataVaultException;
    
    
    ////////////////////////////////////////////////////////////////////////////////
    // String access
    ////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Saves a string value associated with a name.  
     *
     * @param name The name of the string to set.
     * @param value The value of the string to set.
     *
     * @throws DataVaultException Thrown if the value cannot be stored.
     */
    public abstract void setString(String name, String value) throws DataVaultException;

    
    /**
     * Retrieves the string value for the specified name.
     *
     * @param name The name of the string to retrieve.
     *
     * @return The stored string value.
     *
     * @throws DataVaultException Thrown if the value cannot be retrieved.
     */
    public abstract String getString(String name) throws DataVaultException;

    
    ////////////////////////////////////////////////////////////////////////////////
    // Binary access
    ////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Stores a binary value associated with a name.
     *
     * @param name The name of the data blob to set.
     * @param value The value of the data blob to set.
     *
     * @throws DataVaultException Thrown if the value cannot be set.
     */
    public abstract void setValue(String name, byte[] value) throws DataVaultException;
    
    /**
     * Retrieves the binary value for the specified name.
     *
     * @param name The name of the binary data to retrieve.
     *
     * @throws DataVaultException Thrown if the value cannot be retrieved.
     *
     * @return The binary value stored in the vault.
     */
    public abstract byte[] getValue(String name) throws DataVaultException;

    
    /**
     * Returns an array of {@link DVDataName} objects. Each {@link DVDataName} object
     * contains the name and the type of an entry in the vault.
     *
     * @return An array of {@link DVDataName} objects.
     *
     * @throws DataVaultException Thrown if the vault cannot be read for data.
     */
    public abstract DVDataName[] getDataNames() throws DataVaultException;

    /**
     * Deletes the data with the specified name.
     *
     * @param name The name of the value to delete.
     *
     * @throws DataVaultException Thrown if the data cannot be deleted.
     */
    public abstract void deleteValue(String name) throws DataVaultException;
    
    
    /**
     * Vault-level lock timeout. DVPasswordPolicy documents its own lockTimeout as a count of
     * seconds.
     */
    public abstract int getLockTimeout() throws DataVaultException;
    
    public abstract void setLockTimeout(int lockTimeout) throws DataVaultException;
    
    public abstract void resetLockTimeout() throws DataVaultException;
    
    /**
     * Vault-level counterpart of DVPasswordPolicy.retryLimit, the number of tries allowed before
     * the vault locks.
     */
    public abstract int getRetryLimit() throws DataVaultException;
    
    public abstract void setRetryLimit(int retryLimit) throws DataVaultException;
    
    public abstract DVPasswordPolicy getPasswordPolicy() throws DataVaultException;
    
    /**
     * The policy object does no validation of its own, so any checks on its values rest with
     * implementations of this method.
     */
    public abstract void setPasswordPolicy(DVPasswordPolicy policy) throws DataVaultException;
    

    ////////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////////


    /**
     * Convenience method to encode a string to a byte array.
     *
     * @param valueP The string parameter that need to be modified.
     * @return A byte array.
     *
     */
    
    protected static byte[] encodeString(String valueP) throws DataVaultException {
        try {
            // A null string maps to a null array instead of an exception. UTF-8 is a charset every
            // Java platform must provide; the catch wraps the checked exception as
            // CONVERSION_ERROR so callers only see DataVaultException.
            return (valueP == null) ? null : valueP.getBytes(DV_STRING_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new DataVaultException(e.toString(), DataVaultException.CONVERSION_ERROR, e);
        }
    }
    

    /**
     * Convenience method to decode a byte array to a string.
     *
     * @param valueP The byte array that need to be decoded.
     * @return A string.
     *
     */
    
    protected static String decodeString(byte[] valueP) throws DataVaultException {
        try {
            // Mirrors encodeString: null stays null, and the bytes are read with the same UTF-8
            // charset that encodeString writes with.
            return (valueP == null) ? null : new String(valueP,  DV_STRING_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new DataVaultException(e.toString(), DataVaultException.CONVERSION_ERROR, e);
        }
    }

	protected static String byteArrayToHexString(byte[] targetP) {
		// Null is rejected with INVALID_ARG rather than left to fail on targetP.length. An empty
		// array is accepted.
		if (null == targetP) {
			throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.INVALID_ARG);
		}
		final char[] hexDigit = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		final int length = targetP.length;
		// Capacity is twice the byte count, which is exactly the output size, so the buffer never
		// grows.
		StringBuffer sb = new StringBuffer(length << 1); 
		for (int i = 0; i < length; ++i) {
			// Masking with 0xFF turns the signed byte into 0..255. This makes (byte) -96 become
			// 160 and print as "a0", instead of indexing the table with a negative number.
			int value = targetP[i] & 0x00FF;
			// The high nibble comes first, then the low nibble, giving exactly two lowercase
			// characters per byte. So {0x0F, (byte) 0xA0} becomes "0fa0", and an empty array gives
			// "".
			sb.append(hexDigit[value >> 4]);
			sb.append(hexDigit[value & 0x0F]);
		}
		
		return sb.toString();
	}  
    
	/**
	 * Hashes the whole input in one pass and returns the digest as hex. SHA-256 yields 32 bytes,
	 * so the result is always 64 lowercase hex characters.
	 */
	protected String calculateSHA256(final byte[] toHashP) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(toHashP);
		return byteArrayToHexString(digest.digest());
	}
	
	protected static byte[] hexStringToByteArray(String sourceP) {
        if (null == sourceP) {
            throw new DataVaultException(ERR_MSG_BAD_PARAMETER, DataVaultException.INVALID_ARG);
        }		
		final int size = sourceP.length();
		// The unsigned shift halves the character count, so 64 hex characters give a 32-byte
		// array.
		byte[] target = new byte[size >>> 1];
		StringBuffer sb = new StringBuffer(2); 
		String pair;
		int pos = 0;
        // A new StringBuffer(2) has capacity 2 but length 0, and setCharAt only accepts indexes
        // below the length. The length must therefore be set to 2 before the loop writes positions
        // 0 and 1.
        sb.setLength(2);
		// Reads two characters per output byte, so "0fa0" gives {0x0F, (byte) 0xA0}. Upper and
		// lower case hex digits both parse.
		for (int i = 0; i < size; i += 2) {
			sb.setCharAt(0, sourceP.charAt(i));
			sb.setCharAt(1, sourceP.charAt(i + 1));
			pair = sb.toString();
			// parseInt returns 0 to 255 for a two-digit pair, and the cast keeps the low 8 bits.
			// For example, "a0" (160) is stored as -96.
			target[pos++] = (byte) Integer.parseInt(pair, 16);			
		}
		
		return target;
	}
	
	
	/**
	 * Uses the same encoding as byteArrayToHexString, and hashKeyToByteArray reverses it. A byte
	 * array therefore round-trips through its hash key unchanged.
	 */
	protected static String byteArrayToHashKey(byte[] arrayP) {
		return byteArrayToHexString(arrayP);
	}
	
	/**
	 * Inverse of byteArrayToHashKey. Because parsing ignores case, "0FA0" and "0fa0" map to the
	 * same bytes, while byteArrayToHashKey always produces the lowercase form.
	 */
	protected static byte[] hashKeyToByteArray(String hashKeyP) {
		return hexStringToByteArray(hashKeyP);
	}
    

}
