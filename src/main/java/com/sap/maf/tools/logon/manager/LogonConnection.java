package com.sap.maf.tools.logon.manager;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.mobile.lib.clientHubSLL.ClientHub;

/**
 * This Class is a container for the logon connection type
  */

@Deprecated
public class LogonConnection {
    /**
     * Tokens written to and searched for in the persisted string; LogonContext uses the same
     * values.
     */
    public static final String LOGOUT = "LOGOUT";
    public static final String PASSCODE = "PASSCODE";
    public static final String VAULT = "VAULT";
    private LogonCore.Channel channel;
    private LogonCore.DVType dvType;
    private boolean mcim;
    private boolean afaria;
    private LogonCore.UserCreationPolicy userCreationPolicy;
    private boolean atLogout;
    private boolean atVaultScreen;
    private boolean atPasscodeInput;
    private boolean isDemoMode;
    /**
     * https and isDemoMode are not part of the persisted string, so an object rebuilt from it has
     * both false.
     */
    private boolean https;

    public boolean isDemoMode() {
        return isDemoMode;
    }

    public void setDemoMode(boolean flag) {
        this.isDemoMode = flag;
    }

    /**
     * Public Constructor, takes all the connection parameters
     * @param channel logon channel
     * @param type DataVault type
     * @param policy Type of user creation - automatic, manual or using certificate
     * @param mcim is MCIM enabled?
     * @param afaria is Afaria enabled?
     * @param https is HTTPS used?
     */
    public LogonConnection (LogonCore.Channel channel, LogonCore.DVType type, LogonCore.UserCreationPolicy policy, boolean mcim, boolean afaria, boolean https){
            this.channel = channel;
            this.dvType = type;
            this.mcim = mcim;
            this.afaria = afaria;
            this.userCreationPolicy = policy;
            this.https = https;
    }

    /**
     * Connection defaults are used, with the given vault screen flag
     * @param atVaultScreen whether the connection is at the vault screen
     */
    public LogonConnection(boolean atVaultScreen){
        // Uses the REST defaults of the no-argument constructor, then sets the vault flag.
        this();
        this.atVaultScreen = atVaultScreen;
    }

    public LogonConnection() {
        // Defaults to the REST channel, the alwayson vault type and automatic user creation.
        this(LogonCore.Channel.REST);
    }
    /**
     * Public constructor, connection defaults are used
     * @param channel logon channel, REST if <code>null</code>
     */
	public LogonConnection(LogonCore.Channel channel){
        mcim = false;
        afaria = false;
        userCreationPolicy = LogonCore.UserCreationPolicy.automatic;
        atLogout = false;
        atVaultScreen = false;
        atPasscodeInput = false;
        if (channel != null)
            this.channel = channel;
        else {
            this.channel = LogonCore.Channel.REST;
        }
        dvType = LogonCore.DVType.alwayson;
	}
    /**
     * This Constructor is used to create an object from a persisted value
     * @param connectionString String value
     */
    public LogonConnection(String connectionString) {
        // Flags and policy are found with a case-sensitive contains over the whole string. Channel
        // and vault type are matched case-insensitively against the first two '_'-separated parts.
        // Example: "REST_alwayson_MCIM_AUT_VAULT_" gives REST, alwayson, MCIM on, automatic policy
        // and the vault flag.
        if (connectionString.contains(LOGOUT)) {
            atLogout = true;
        } else {
            atLogout = false;
        }
        if (connectionString.contains(PASSCODE)) {
            atPasscodeInput = true;
        } else {
            atPasscodeInput = false;
        }
        if (connectionString.contains(VAULT)) {
            atVaultScreen = true;
        } else {
            atVaultScreen = false;
        }
        if (connectionString.contains("MCIM")) {
            mcim = true;
        } else {
            mcim = false;
        }
        if (connectionString.contains("AFARIA")) {
            afaria = true;
        } else {
            afaria = false;
        }
        // AUT is tested before MAN and CERT; if none is present the policy stays null.
        if (connectionString.contains("AUT")) {
            userCreationPolicy = LogonCore.UserCreationPolicy.automatic;
        } else if (connectionString.contains("MAN")) {
            userCreationPolicy = LogonCore.UserCreationPolicy.manual;
        } else if (connectionString.contains("CERT")) {
            userCreationPolicy = LogonCore.UserCreationPolicy.certificate;
        }
        // The string needs at least one '_', otherwise splits[1] throws
        // ArrayIndexOutOfBoundsException. An unrecognised first or second part leaves channel or
        // vault type null.
        String[] splits = connectionString.split("_");
        if (splits[0].equalsIgnoreCase("IMO")) {
            channel = LogonCore.Channel.IMO;
        } else if (splits[0].equalsIgnoreCase("REST")) {
            channel = LogonCore.Channel.REST;
        } else if (splits[0].equalsIgnoreCase("GATEWAY")) {
            channel = LogonCore.Channel.GATEWAY;
        }
        if (splits[1].equalsIgnoreCase("defaultoff")) {
            dvType = LogonCore.DVType.defaultoff;
        } else if (splits[1].equalsIgnoreCase("defaulton")) {
            dvType = LogonCore.DVType.defaulton;
        } else if (splits[1].equalsIgnoreCase("alwaysoff")) {
            dvType = LogonCore.DVType.alwaysoff;
        } else if (splits[1].equalsIgnoreCase("alwayson")) {
            dvType = LogonCore.DVType.alwayson;
        }
    }

    /**
     * Builds the same text as getStringValue; both must stay in the format the String constructor
     * parses.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.delete(0, sb.length());
        sb.append(channel.toString() + "_");
        sb.append(dvType.toString() + "_");
        if (mcim)
            sb.append("MCIM_");

        if (afaria)
            sb.append("AFARIA_");

        if (userCreationPolicy.equals(LogonCore.UserCreationPolicy.automatic)) {
            sb.append("AUT_");
        } else if (userCreationPolicy.equals(LogonCore.UserCreationPolicy.manual)) {
            sb.append("MAN_");
        } else if (userCreationPolicy.equals(LogonCore.UserCreationPolicy.certificate)) {
            sb.append("CERT_");
        }
        // Only one screen flag is written, with logout taking precedence over passcode and
        // passcode over vault, so a reload restores just the first flag that was set.
        if (atLogout) {
            sb.append("LOGOUT_");
        } else if (atPasscodeInput) {
            sb.append("PASSCODE_");
        } else if (atVaultScreen) {
            sb.append("VAULT_");
        }
        return sb.toString();
    }

    /**
     * Returns the object as a string for persistence
     * @return String representation of the LogonConnection
     */
    public String getStringValue() {
        // Output is channel, vault type, then the optional MCIM, AFARIA, policy and screen tokens,
        // each followed by '_'.
        StringBuilder sb = new StringBuilder();
        sb.delete(0, sb.length());
        sb.append(channel.toString() + "_");
        sb.append(dvType.toString() + "_");
        if (mcim)
            sb.append("MCIM_");

        if (afaria)
            sb.append("AFARIA_");

        if (userCreationPolicy.equals(LogonCore.UserCreationPolicy.automatic)) {
            sb.append("AUT_");
        } else if (userCreationPolicy.equals(LogonCore.UserCreationPolicy.manual)) {
            sb.append("MAN_");
        } else if (userCreationPolicy.equals(LogonCore.UserCreationPolicy.certificate)) {
            sb.append("CERT_");
        }
        if (atLogout) {
            sb.append("LOGOUT_");
        } else if (atPasscodeInput) {
            sb.append("PASSCODE_");
        } else if (atVaultScreen) {
            sb.append("VAULT_");
        }
        return sb.toString();
    }

	 /**
     * This static method is used for creating a LogonConnection object to represent connection for logout
     * @return LogonConnection object configured for logout connection
     */
  	public static LogonConnection getInstanceOnLogout() {
		// Uses the REST defaults of the no-argument constructor.
		LogonConnection connection = new LogonConnection();
		connection.atLogout = true;
		return connection;
	}
  	
  	/**
     * This static method is used for creating a LogonConnection object to represent passcode input connection
     * @return LogonConnection object configured for passcode connection
     */
  	public static LogonConnection getInstanceOnPasscode() {
		LogonConnection connection = new LogonConnection();
		connection.atPasscodeInput = true;
		return connection;
	}
    /**
     * This static method is used for creating a LogonConnection object to represent vault screen connection
     * @param channel Connection channel
     * @return LogonConnection object configured for vault connection
     */
    public static LogonConnection getInstanceOnVault(LogonCore.Channel channel) {
        // A null channel falls back to REST.
        LogonConnection connection = new LogonConnection(channel);
        connection.atVaultScreen = true;
        return connection;
    }

    public boolean isAtLogout() {
		return atLogout;
	}

	public void setAtLogout(boolean atLogout) {
		this.atLogout = atLogout;
	}

	public LogonCore.Channel getChannel() {
		return channel;
	}

	public void setChannel(LogonCore.Channel channel) {
		this.channel = channel;
	}

	public boolean isAtPasscodeInput() {
		return atPasscodeInput;
	}

	public void setAtPasscodeInput(boolean atPasscodeInput) {
		this.atPasscodeInput = atPasscodeInput;
	}

	public LogonCore.DVType getDvType() {
		return dvType;
	}

	public void setDvType(LogonCore.DVType dvType) {
		this.dvType = dvType;
	}

    public boolean isAfaria() {
        return afaria;
    }

    public void setAfaria (boolean afaria) {
        this.afaria = afaria;
    }

    public boolean isMcim() {
        // The result comes from ClientHub availability, not from the mcim field set by the
        // constructors, setMcim or set.
        ClientHubAccessHelper helper = ClientHubAccessHelper.getInstance();
        return helper.isLibrary() && ClientHub.getInstance().isAvailable();
    }

    public void setMcim (boolean mcim) {
        this.mcim = mcim;
    }

    public LogonCore.UserCreationPolicy getUserCreationPolicy() {
        return userCreationPolicy;
    }
    public void setUserCreationPolicy (LogonCore.UserCreationPolicy policy) {
        this.userCreationPolicy = policy;
    }
    public boolean isAtVaultScreen() {
        return atVaultScreen;
    }
    public void setAtVaultScreen (boolean atVaultScreen) {
        this.atVaultScreen = atVaultScreen;
    }
    /**
     * This method is used to set all the parameters for the connection
     * @param channel Logon channel
     * @param type DataVault type
     * @param mcim MCIM specific flag
     * @param afaria Afaria Specific flag
     * @param policy User Creation policy
     */
    public void set(LogonCore.Channel channel, LogonCore.DVType type, boolean mcim, boolean afaria, LogonCore.UserCreationPolicy policy){
        // https and the screen flags are left unchanged.
        this.channel = channel;
        this.dvType = type;
        this.mcim = mcim;
        this.afaria = afaria;
        this.userCreationPolicy = policy;
    }
	
    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }
}
