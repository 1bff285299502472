package com.sap.maf.tools.logon.manager;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sybase.persistence.DataVault;

import java.util.HashMap;
import java.util.Map;

/**
 * The Logon Context is a container to pass data from the Logon Manager to 
 * a <code>LogonManagerCallback</code> instance and a LogonUI.
 */
public class LogonContext {
    /**
     * SUP_URL_SUFFIX, SUP_GATEWAYCLIENT, SUP_DOMAIN and SUP_PINGPATH are used below as keys into
     * the logon field map.
     */
    public static final String SUP_USERNAME = "USERNAME";
    public static final String SUP_DOMAIN = "DOMAIN";
    public static final String SUP_ACTIVATIONCODE = "ACTIVATIONCODE";
    public static final String SUP_GATEWAYCLIENT = "GATEWAYCLIENT";
    public static final String SUP_URL_SUFFIX = "URL_SUFFIX";
    public static final String SUP_PINGPATH = "SUP_PINGPATH";
    public static final String SUP_SECURITYCONFIG = "SECURITYCONFIG";
    public static final String SUP_SERVER_URL = "SUP_SERVER_URL";
    public static final String SUP_SERVER_PORT = "SUP_SERVER_PORT";
    public static final String AFARIAUSER = "AFARIAUSER";
    public static final String AFARIAPASSWORD = "AFARIAPASSWORD";
    public static final String SUP_SERVER_FARMID = "SUP_SERVER_FARMID";
    public static final String SUP_SERVER_PATH = "SUP_SERVER_PATH";
    public static final String SUP_ENDPOINTUSER = "ENDPOINTUSER";
    public static final String SUP_ENDPOINTPASSWORD = "ENDPOINTPASSWORD";
    public static final String SUP_GENERAL_VAULT_PASSWORD = "GENERAL_VAULT_PASSWORD";
    /**
     * Automatic and manual basic configurations share the name BASIC, so the name alone does not
     * tell them apart.
     */
    public static final String basicAutoSecurityConfigName = "BASIC";
    public static final String basicManualSecurityConfigName = "BASIC";
    public static final String certificateSecurityConfigName = "X509";
    public static final String ssoSecurityConfigName = "SSO";
    public static final String defaultFarmID = "0";
    public static final String defaultPortNumber = "5001";
    /**
     * Same tokens as LogonConnection uses in its persisted string.
     */
    public static final String LOGOUT = "LOGOUT";
    public static final String PASSCODE = "PASSCODE";
    public static final String VAULT = "VAULT";
    public static final String MCIM_PASSCODE = "MCIMPASSCODE";
    /**
     * The screen flags and demo mode here are independent of those in the LogonConnection held by
     * this context.
     */
    private boolean atLogout;
    private boolean atPasscodeInput;
    private boolean atVaultScreen;
    private boolean isPwdPolicyWritable;
    private DataVault.DVPasswordPolicy pwPolicy;
    private boolean isManualLogonSelectionAllowed;
    private LogonConnection logonConnection;
    private boolean wipeRegistration;
    private Context ctx;
    private boolean isDemoMode;

    /**
     * Only the map of default values is created here; the logon field map is always replaced by
     * the constructor argument, which may be null.
     */
    private Map<String, String> defaults = new HashMap<String, String>();
    private Map<String, LogonField> logonFields = new HashMap<String, LogonField>();
    /**
     * "0" means no Data Vault error has been recorded.
     */
    private String lastDVExceptionCode = "0";
    private LogonCore lgCore;
    private LogonCoreContext lgcCtx;

    /**
     * Create a new instance of the Logon Context for a Logon UI.
     * 
     * @param currentLogonConnection the current logon connection
     * @param fields container of logon fields
     */
    public LogonContext(LogonConnection currentLogonConnection, Map<String, LogonField> fields) {
        // The core and its context are fetched once. The DV type, HTTPS, MCIM, Afaria, policy,
        // channel and server getters below read and write that context object rather than fields
        // of this class.
        lgCore = LogonCore.getInstance();
        lgcCtx = lgCore.getLogonContext();
        logonConnection = currentLogonConnection;
        // The map is kept, not copied, so the caller and this context see the same fields.
        logonFields = fields;
    }

    /**
     * Gets the error code of the last error that occurred during the logon process.
     * 
     * @return last error code from the Data Vault, or <code>0</code> if no error has occurred
     */
    public String getLastException() {
        return lastDVExceptionCode;
    }

    /**
     * Check if the context is set for VAULT screen
     * 
     * @return true if context is for vault screen
     */
    public boolean isAtVaultScreen() {
        return atVaultScreen;
    }

    /**
     * Sets the current screen to be VAULT
     */
    public void setAtVaultScreen(boolean atVaultScreen) {
        this.atVaultScreen = atVaultScreen;
    }

    /**
     * Checks if the context is logout
     * 
     * @return true if context is for logout
     */
    public boolean isAtLogout() {
        return atLogout;
    }

    /**
     * Sets context to logout
     */
    public void setAtLogout(boolean atLogout) {
        this.atLogout = atLogout;
    }

    /**
     * Checks if the context is for passcode input screen
     * 
     * @return true is context is for passcode
     */
    public boolean isAtPasscodeInput() {
        return atPasscodeInput;
    }

    /**
     * Set the context to passcode input screen
     */
    public void setAtPasscodeInput(boolean atPasscodeInput) {
        this.atPasscodeInput = atPasscodeInput;
    }


    /**
     * Check if demo mode is on
     * 
     * @return true if demo mode is enabled.
     */
    public boolean isDemoMode() {
        return isDemoMode;
    }


    /**
     * Setter for enabling demo mode.
     */
    public void setDemoMode(boolean flag) {
        isDemoMode = flag;
    }

    /**
     * Sets the error code of the last error that occurred during the logon process.
     * 
     * @param lastDVExceptionCode last error code from the Data Vault, or <code>0</code> if no error has occurred
     */
    public void setLastException(String lastDVExceptionCode) {
        this.lastDVExceptionCode = lastDVExceptionCode;
    }

    /**
     * Returns a string-to-string mapping of key/value pairs for default logon configuration values.
     * @return a mapping of default configuration values
     */
    public Map<String,String> getDefaultValues() {
	    // Returns the live map, so changes by the caller affect this context.
	    return defaults;
    }

      /**
     * Adds a default configuration value to the mapping.
     */
    public void setDefaultValue(String key, String value) {
	    defaults.put(key, value);
    }

	/**
	 * Indicates whether the user is logged on to a database that is open.
	 * @return <code>true</code> if user is already logged on; <code>false</code> otherwise
	 */
	public boolean isUserLoggedOn() {
        // Logged on means a store exists and is open; either one alone gives false.
        boolean bRegistered = lgCore.isStoreAvailable();
        boolean bStoreOpen = lgCore.isStoreOpen();
        return ((bRegistered && bStoreOpen) ? true : false);
	}

	public boolean getWipeRegistration() {
		return wipeRegistration;
	}

	public void setWipeRegistration(boolean wipeRegistration) {
		this.wipeRegistration = wipeRegistration;
	}

	/**
	 * Gets the logon field with the specified identifier.
	 * 
	 * @param id the logon field identifier 
	 * @return The <code>LogonField</code> instance with the specified identifier, or <code>null</code> if the field is not found.
	 */
	public LogonField getLogonField(String id) {
	    // A null map or id logs an error and returns null instead of throwing. The error goes to
	    // MAFLogger when supportability is off, otherwise to the SMP logger if one exists.
	    if ( (this.logonFields == null) || (id == null) ){
            ClientLogger smpLogger = LogonUIFacade.getInstance().getSMPLogger();
            String message = "Logonfields are not initialized or id is null";
            if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e("LogonManagerContext", message);
            }
            else if (smpLogger != null) {
                smpLogger.logError(message);
            }

	    	return null;
	    }
	    return logonFields.get(id);
	}

	/**
	 * Clears the logon field value with the specified identifier 
	 * @param id the logon field identifier 
	 */
	public void clearLogonField(String id) {
		// Does nothing for an unknown id. On a DefaultLogonField of type NUMBER_DECIMAL, setValue
		// with an empty string throws NumberFormatException.
		LogonField field = getLogonField(id);
		if (field != null) {
			field.setValue("");
			this.logonFields.put(id, field);
		}
	}

	/**
	 * Gets a container of the logon fields.
	 * @return Container of the logon fields.
	 */
	public Map<String, LogonField> getLogonFields(){
	    // Returns the map passed to the constructor, not a copy.
	    return this.logonFields;
	}

	/**
	 * Gets the server host name.
	 * @return the server host name
	 */
	public String getServerHostName() {
		return this.lgcCtx.getHost();
	}

	/**
	 * Gets the server port.
	 * @return the server port
	 */
	public Integer getServerHostPort() {
		return this.lgcCtx.getPort();
	}

	/**
	 * Determines whether the server connects with HTTPS;
	 * if this value returns <code>false</code>, use HTTP.
	 * @return <code>true</code> if connection to the server is HTTPS, <code>false</code> for HTTP
	 */
	public Boolean isServerHttps() {
		return this.lgcCtx.isHttps();
	}

	/**
	 * Gets the resource path.
	 * @return the resource path
	 */
	public String getResourcePath() {
		return this.lgcCtx.getResourcePath();
	}

	/**
	 * Gets the farm identifier.
	 * @return farm identifier
	 */
	public String getFarmId() {
		return this.lgcCtx.getFarmId();
	}

	/**
	 * Gets the endpoint URL.
	 * @return The endpoint URL.
	 * @throws LogonManager.LogonManagerException if the URL cannot be read from the storage
	 */
	public String getEndPointUrl() throws LogonManager.LogonManagerException {
		// The error code, message and cause of the LogonCoreException are carried into the
		// LogonManagerException.
		try {
			return this.lgCore.getObjectFromStore("VK_ENDPOINT_URL");
		} catch (LogonCoreException e) {
			throw new LogonManager.LogonManagerException(e.getErrorCode(), e.getMessage(), e);
		}
	}

	/**
	 * Gets the endpoint user for basic authentication. 
	 * @return The endpoint user.
	 * @throws LogonManager.LogonManagerException if the user cannot be read from the storage
	 */
	public String getEndPointUser() throws LogonManager.LogonManagerException {
		try {
			return this.lgCore.getObjectFromStore("VK_ENDPOINT_USER");
		} catch (LogonCoreException e) {
			throw new LogonManager.LogonManagerException(e.getErrorCode(), e.getMessage(), e);
		}
	}

	/**
	 * Gets the endpoint password for basic authentication.
	 * @return The endpoint password.
	 * @throws LogonManager.LogonManagerException if the password cannot be read from the storage
	 */
	public String getEndPointPassword() throws LogonManager.LogonManagerException {
		try {
			return this.lgCore.getObjectFromStore("VK_ENDPOINT_PASSWORD");
		} catch (LogonCoreException e) {
			throw new LogonManager.LogonManagerException(e.getErrorCode(), e.getMessage(), e);
		}
	}

	/**
	 * Determines whether to give the end user the option to select the way in which the app connects to the SAP server.
	 * @return <code>true</code> if manual logon selection is allowed; <code>false</code> otherwise.
	 */
	public boolean isManualLogonSelectionAllowed() {
		return isManualLogonSelectionAllowed;
	}

	/**
	 * Sets whether the end user is allowed to select the way in which the app connects to the SAP server.
	 * @param isManualLogonSelectionAllowed specifies whether the end user can select the way in which the app connects to the SAP server
	 */
	public void setManualLogonSelectionAllowed(boolean isManualLogonSelectionAllowed) {
		this.isManualLogonSelectionAllowed = isManualLogonSelectionAllowed;
	}

	/**
	 * Gets the logon connection.
	 * @return The logon connection.
	 */
	public LogonConnection getLogonConnection () {
		return this.logonConnection;
	}

	/**
	 * Sets the logon connection.
	 * @param logonConnection The logon connection.
	 */
	public void setLogonConnection (LogonConnection logonConnection) {
		this.logonConnection = logonConnection;
	}
	
	/**
	 * Gets the logon connection type as a string.
	 * @return The logon connection.
	 */
	public String getLogonConnectionString() {
		// Requires a logon connection to have been set.
		return this.logonConnection.getStringValue();
	}

	/**
	 * Returns the passcode persisted value
	 */
	public boolean getPasscodeState() {
		// The passcode state lives in the LogonManager singleton, not in this context.
		LogonManager m = LogonManager.getInstance();
		return m.getPasscodeState();
	}

	/**
	 * Sets the Passcode state - used when passcode/password text fields become disabled/enabled
	 */
	public void setPasscodeState(boolean state) {
		LogonManager m = LogonManager.getInstance();
		m.setPasscodeState(state);
	}

	/**
	 * Returns the Application Context
	 */
	public Context getApplicationContext() {
		return ctx;
	}
	
	/**
	 * Sets the Application Context.
	 */
	
	public void setApplicationContext(Context ctx){
		this.ctx = ctx;
	}

	public String getUrlSuffix(){
		// Requires the field map to hold an entry for this key; unlike getLogonField there is no
		// null check.
		return logonFields.get(SUP_URL_SUFFIX).getStrValue();
	}

	public void setUrlSuffix(String urlSuffix) {
		// Goes through the field's setValue, so a NUMBER_DECIMAL DefaultLogonField parses the text
		// as an integer.
		logonFields.get(SUP_URL_SUFFIX).setValue(urlSuffix);
	}

	public String getGatewayClient() {
		return logonFields.get(SUP_GATEWAYCLIENT).getStrValue();
	}
	
	public void setGatewayClient(String gatewayClient) {
		logonFields.get(SUP_GATEWAYCLIENT).setValue(gatewayClient);
	}

	public String getDomain(){
		return logonFields.get(SUP_DOMAIN).getStrValue();
	}
	
	public void setDomain(String domain) {
		logonFields.get(SUP_DOMAIN).setValue(domain);
	}
	
	public String getPingPath(){
		return logonFields.get(SUP_PINGPATH).getStrValue();
	}

	public void setPingPath(String pingPath){
		logonFields.get(SUP_PINGPATH).setValue(pingPath);
	}

	public boolean isRegistered() {
		// Reads registration from LogonCore; setRegistered below has no effect.
		return this.lgCore.isRegistered();
	}

	public LogonCore.AfariaStatus getAfariaState () {
		return this.lgcCtx.getAfariaState();
	}

	public void setAfariaState (LogonCore.AfariaStatus status) {
		this.lgcCtx.setAfariaState (status);
	}

	public void setMCIMState (LogonCore.MCIMStatus status) {
		this.lgcCtx.setMCIMState (status);
	}

	public LogonCore.MCIMStatus getMCIMState() {
		return this.lgcCtx.getMCIMState();
	}

	public DataVault.DVPasswordPolicy getPwPolicy() {
		return this.pwPolicy;
	}

	public void setPwdPolicy(DataVault.DVPasswordPolicy pwdPolicy) {
		this.pwPolicy = pwdPolicy;
	}

	/**
	 * Check if current setting in Password Policy allows changing the password
	 * @return true if password policy settings allow changing the password
	 */
	public boolean isPwdPolicyWritable() {
		return this.isPwdPolicyWritable;
	}

	/**
	 * Sets whether current setting in Password Policy allows changing the password
	 * @param isPolicyWritable true if password policy settings allow changing the password
	 */
	public void setPwdPolicyWritable(boolean isPolicyWritable) {
		this.isPwdPolicyWritable = isPolicyWritable;
	}

	/**
	 * Stored in the LogonCoreContext, not in this object.
	 */
	public void setChallengeCode (String code) {
		this.lgcCtx.setChallengeCode (code);
	}

	public LogonCore.DVType getDvType() {
		// This reads the LogonCoreContext, which can differ from the vault type of the held
		// LogonConnection.
		return this.lgcCtx.getDVType();
	}

	public void setDvType(LogonCore.DVType type) {
		this.lgcCtx.setDVType(type);
	}

	public void setServerHttps(boolean https) {
		this.lgcCtx.setHttps(https);
	}

    public boolean isAfaria() {
        return this.lgcCtx.isAfaria();
    }

    /**
     * Reads the MCIM flag of the LogonCoreContext, unlike LogonConnection.isMcim, which checks
     * ClientHub availability.
     */
    public boolean isMcim () {
        return this.lgcCtx.isMCIM();
    }

    public void setMCIM(boolean mcim) {
        this.lgcCtx.setMCIM(mcim);
    }

    public LogonCore.UserCreationPolicy getUserCreationPolicy () {
        return this.lgcCtx.getUserCreationPolicy();
    }

    public void setUserCreationPolicy (LogonCore.UserCreationPolicy p) {
        this.lgcCtx.setUserCreationPolicy(p);
    }
    public LogonCore.Channel getChannel () {
		return this.lgcCtx.getChannel();
	}

    /**
     * Has no effect.
     * @deprecated
     */
    @Deprecated
    public void setRegistered(boolean registered) { }
}
