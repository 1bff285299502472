/*
 * Callback contract for logon events, plus the fixed status texts passed with them. The facade's
 * init reports ERROR_MSG_INIT_FAILED through onLogonFinished when the manager's init throws, and
 * startDemoMode reports ERROR_MSG_DEMO_MODE. The facade keeps its listeners in a set and forwards
 * each callback to every registered listener, so an implementation receives events alongside any
 * others added.
 */
package com.sap.maf.tools.logon.logonui.api;

import com.sap.maf.tools.logon.manager.LogonContext;

public interface LogonListener {

    public static final String ERROR_MSG_LOGGED_ON = "User is logged on!";

    public static final String ERROR_MSG_LOGGED_OUT = "User is logged out!";

    public static final String ERROR_MSG_LOGON_CANCELED = "Logon canceled!";

    public static final String ERROR_MSG_PASSCODE_TIMEOUT = "Timeout has expired on App Passcode input!";

    public static final String ERROR_MSG_REGISTRATION_LISTENER_NULL = "No registration listener!";

    public static final String ERROR_MSG_REGISTRATION_FAILED = "Registration failed!";

    public static final String ERROR_MSG_REGISTRATION_FAILED_UNKNOWN_ERROR = "Registration failed: unknown error!";

    public static final String ERROR_MSG_NULL_RESPONSE = "Registration failed: no server response!";

    public static final String ERROR_MSG_AFARIA_CLIENT_NOT_AVAILABLE = "Afaria client is not available!";

    public static final String ERROR_MSG_INVALID_SSO_PASSCODE = "Invalid SSO Passcode!";

    public static final String ERROR_MSG_SSO_PASS_USER_CANCELLED_OPERATION = "User cancelled the SSO Passcode entry operation!";

    public static final String ERROR_MSG_SSO_PASS_USER_FORGOT = "User forgot the SSO Passcode!";

    public static final String ERROR_MSG_APP_PASS_USER_CANCELLED_OPERATION = "User cancelled the App Passcode change operation";

    public static final String ERROR_MSG_APP_PASS_CHANGE_FAILED = "App Passcode change failed";

    public static final String ERROR_MSG_APP_PASS_INVALID_CREDENTIALS = "Invalid credentials for App Passcode change";

    public static final String ERROR_MSG_IN_LOGON_FIELDS = "At least one of the input fields contains invalid data!";

    public static final String ERROR_MSG_NETWORK_ERROR = "Host is unreachable!";

    public static final String ERROR_MSG_AUTHENTICATION_ERROR = "User authentication error!";

    public static final String ERROR_MSG_NO_IMO = "IMO library isn't found!";

    /**
     * Sent by the facade's startDemoMode with wasCanceled false, after the logon context's demo
     * flag is set, so this status arrives on a deliberate path despite the ERROR_MSG prefix.
     */
    public static final String ERROR_MSG_DEMO_MODE = "Demo mode!";

    /**
     * Reported with wasCanceled false and the current logon context when LogonManager
     * initialization throws; init then returns before it creates the logon view or starts logon
     * handling.
     */
    public static final String ERROR_MSG_INIT_FAILED = "Initialization failed!";

    public static final String ERROR_MSG_URL_NOT_PERMITTED = "Can not register. URL is not permitted!";

    public static final String ERROR_MSG_HTTP_ERROR = "Http error!";

    public static final String ERROR_MSG_HTTP_BAD_REQUEST = "Http error: Bad request!";

    public static final String ERROR_MSG_HTTP_UNAUTHORIZED = "Http error: Unauthorized!";

    public static final String ERROR_MSG_HTTP_FORBIDDEN = "Http error: Forbidden!";

    public static final String ERROR_MSG_HTTP_NOT_FOUND = "Http error: Not found!";

    public static final String ERROR_MSG_PARSE_ERROR = "Parser error!";

    public static final String ERROR_MSG_CAPTCHA_LISTENER_NULL = "No CAPTCHA listener!";


    /**
     * The facade passes status and the cancel flag to each listener unchanged; the order across
     * listeners is not defined because they are held in a hash-based set.
     */
    void onLogonFinished(String status, boolean wasCanceled, LogonContext logonContext);

    void onSecureStorePasswordChanged(boolean success, String message);

    void onBackendPasswordChanged(boolean success);

    /**
     * Fired by the facade's deleteUser after it tries to resolve logout, even when that attempt
     * throws and the error is only logged.
     */
    void onUserDeleted();

    void onApplicationSettingsUpdated();

    void registrationInfo();

    void objectFromSecureStoreForKey();

    void onRefreshCertificate(boolean success, String errorMessage);
}
