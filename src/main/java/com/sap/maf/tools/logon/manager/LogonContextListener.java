package com.sap.maf.tools.logon.manager;

/**
 * Listener interface for updates on the logon process that take place from within
 * LogonContext instance.
 * 
 */
public interface LogonContextListener {
	
	/**
	 * Fields in an interface are implicitly public static final, so every implementer sees these
	 * constants. Each value equals its constant name, so a received ID can be matched with
	 * equals() and reads the same in logs.
	 */
	public static final String ERROR_APP_PASS_USER_CANCELLED_OPERATION = "ERROR_APP_PASS_USER_CANCELLED_OPERATION";
	/**
	 * Being a String, this value can be passed as the messageId of onLogonFailed.
	 */
	public static final String ERROR_APP_PASS_INVALID_CREDENTIALS = "ERROR_APP_PASS_INVALID_CREDENTIALS";
	
	/**
	 * Called when an update to the state of the current LogonContext is complete. 
	 * @param context The LogonContext that was updated.
	 */
	public void onLogonContextUpdated(LogonContext context);
	
	/**
	 * Called when the logon process has finished successfully.
	 * @param context The LogonContext used for the logon process that has finished.
	 */
	public void onLogonFinished(LogonContext context);
	
	/**
	 * Called when the logon process failed because of error.
	 * @param context The LogonContext used for logon (including further details on 
	 * the exception that occurred).
	 * @param messageId The message ID of the exception.
	 * @param th The exception that caused the failure.
	 */
	public void onLogonFailed(LogonContext context, String messageId, Throwable th);
	
	/**
	 * Called when the logon process was canceled by the user (i.e., before
	 * the logon operation is complete).
	 * @param context The LogonContext used for the logon process that was canceled.
	 */
	public void onLogonCanceled(LogonContext context);
	
	/**
	 * Called when the logon process requires keychain credentials from the user.
	 * The method returns true, if user credentials have been provided and false
	 * if an error occurred during password reading.
	 */
	public boolean onIsCredentialsInput();
	
	
	/**
	 * Called when Afaria credentials are to be provided by the user.
	 */
	public void onAfariaCredentialsInput();
	
	/**
	 * Called when the logon process requires some password from the user other
	 * than the app-level (i.e., keychain) password. The method returns true
	 * if user credentials have been provided and false if an error occurred during
	 * password reading.
	 * @return true, if the user input was given and false otherwise.
	 */
	public boolean onIsPasswordInput();
	
	/**
	 * Called when backend password have been provided to the associated logon server.
	 */
	public void onPasswordGiven();

	/**
	 * Called when a policy violation occurs.
	 */
	public void onPolicyViolation();
	
	/** 
	 * Called when the SSOPin is expired 
	 */
	public void onSSOPinExpired();
	
	/**
	 * Called when (a) backend password change was successfully initiated and confirmed by
	 * the user, (b) password was given to the associated logon context, but with wrong
	 * authentication data (requiring the password change operation as preliminary), or
	 * (c) the user aborted the backend password change operation.
	 * @param operationCompleted False, if the user aborted the backend password change operation,
	 * true, otherwise. 
	 */
	public void onBackEndPasswordChanged(boolean operationCompleted);
	
	/**
	 * Called whenever a new secure store password was given from the application
	 * logic and the secure store password is required by the current logon context.
	 * @param credentialsValid Indicates, whether the credential validation must be performed or not.
	 * @param appPass The application password of the user. 
	 */
	public void onSecureStorePasswordChanged(boolean credentialsValid, String appPass);
	
	/**
	 * Called when the logon process requires user input for authentication data. It
	 * is the implementer's responsibility to gather the information and provide it
	 * by using the logon context.
	 * @return True if the authentication data should considered created
	 * 		   False otherwise.
	 */
	boolean onIsDataAndCredentialsInput();
}
