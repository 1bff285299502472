package com.sybase.persistence;

/**
 * Data Vault excpetion class.
 * 
 */
public class DataVaultException extends RuntimeException {
	
	/** Unique exception ID for serialization/deserialization purposes. */
    private static final long serialVersionUID = 1383990814595022719L;
    
	/** Unknown exception error type. */
	public static final int UNKNOWN = 0;
	
	
	/**
	 * Shares the value 0 with UNKNOWN and serves only as the field's starting value.
	 */
	private static final int NO_ERROR = 0;
	
	/**
	 * Error code indicating the content provider is not installed on the device.
	 */
	public static final int CONTENT_PROVIDER_NOT_INSTALLED = 100;


	/** Data type error. */
	public static final int DATA_TYPE_ERROR = 12;
	

	/** Migration error. */
	public static final int MIGRATION_ERROR = 13;

	/**
	 * Indicates that a vault with the given name already exists.
	 */
	public static final int ALREADY_EXISTS = 1;


	/** Conversion error. Includes text to/from byte[] conversions. */
	public static final int CONVERSION_ERROR = 2;
	
	/** Vault does not exist exception error type. */
	public static final int DOES_NOT_EXIST = 3;	

	/**
	 * The client has provided an invalid parameter value. This can represent an
	 * invalid reference to a null object or an invalid status value.
	 */
	public static final int INVALID_ARG = 4;
	
	/**
	 * A vault password was entered and it did not match the specified
	 * DVPasswordPolicy.
	 */
	public static final int INVALID_PASSWORD = 5;
	
	/** Read error When reading plaintext or ciphertext from disk. */
	public static final int IO_READ_ERROR = 6;

	/** Write error When writing plaintext or ciphertext to disk. */
	public static final int IO_WRITE_ERROR = 7;

	/** Vault is in use and locked exception error type. */
	public static final int LOCKED = 8;
	
	/** The name of an item that is needed or being created exceeds the maximum length. */
    public static final int NAME_TOO_LONG = 9;

    /** The data value that is needed or being created or updated exceeds the maximum length. */
    public static final int VALUE_TOO_LARGE = 10;

    /**
     * The password has expired.
     */
    public static final int PASSWORD_EXPIRED = 57;
	
    /** Attempt to create a vault with an empty password.  */
    public final static int PASSWORD_REQUIRED = 50;

    /** A password is required but a user supplied only a certain smaller number of characters. */
    public final static int PASSWORD_UNDER_MIN_LENGTH = 51;

    /** Passwords are required to have one or more digits and a submitted password did not contain any digits. */
    public final static int PASSWORD_REQUIRES_DIGIT = 52;

    /** Passwords are required to have one or more uppercase characters and a submitted password did not contain any. */
    public final static int PASSWORD_REQUIRES_UPPER = 53;

    /** Passwords are required to have one or more lowercase characters and a submitted password did not contain any. */
    public final static int PASSWORD_REQUIRES_LOWER = 54;

    /** Passwords are required to have one or more special character and a submitted password did not contain any. */
    public final static int PASSWORD_REQUIRES_SPECIAL = 55;
    
    /** Passwords are required to have a certain number of unique characters and a submitted password did not have enough. */
    public final static int PASSWORD_UNDER_MIN_UNIQUE = 56;
    
	/**
	 * Both constructors call setErrorCode, so this starting value is always replaced by the code
	 * passed in.
	 */
	private int m_iErrorCode = NO_ERROR;
    
    /**
     * Constructor; initialized with exception details and 
     * wrapped exception cause.
     *  
     * @param messageP Exception message text.
     * @param errorCodeP Integer value referencing specific error code.
     * @param causeP Wrapped exception cause.
     */
	public DataVaultException(String messageP, int errorCodeP, Throwable causeP){
    	// The cause is kept for getCause(). A null cause is allowed and simply means there is
    	// none.
    	super(messageP, causeP);
    	setErrorCode(errorCodeP);
    }
    
	/**
     * Constructor; initialized with exception details.
     *  
     * @param messageP Exception message text.
     * @param errorCodeP Integer value referencing specific error code.
     */
	public DataVaultException(String messageP, int errorCodeP){
    	super(messageP);
    	setErrorCode(errorCodeP);
    }
	
	
	/**
	 * Returns error code associated with exception instance.
	 * 
	 * @return Integer value indicating exception error code.
	 */
	public int getErrorCode() {
		// Returns the code given at construction. Since this is a RuntimeException, callers catch
		// it without any throws clause forcing them to, and then branch on this value.
		return m_iErrorCode;
	}
   
	/**
	 * Sets error code associated with exception instance.
	 * 
	 * @param errorCodeP Integer value with specific error code.
	 */
	private void setErrorCode(int errorCodeP) {
		// Any int is accepted, including values that match none of the constants above. The
		// defined codes are not contiguous: 1 to 13 without 11, then 50 to 57, then 100.
		this.m_iErrorCode = errorCodeP;
	}
    
}
