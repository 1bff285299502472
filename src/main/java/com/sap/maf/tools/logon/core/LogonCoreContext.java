package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.LogonCore.AfariaStatus;
import com.sap.maf.tools.logon.core.LogonCore.Channel;
import com.sap.maf.tools.logon.core.LogonCore.DVType;
import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;
import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.smp.client.supportability.ClientLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The logon data of the application: server address, channel, registration and secure store state.
 * Secrets (credentials, connection id, endpoint URL, SSO passcode, Afaria credentials) are held in
 * memory until the registration is persisted; once the app is registered they live in the secure
 * store only, so reading or writing them needs the store to be open.
 */
public class LogonCoreContext {
	private final LogonState logonState = new LogonState();

	private String appId;
	private String host;
	private Integer port;
	private boolean https;
	private String farmId;
	private String domain;
	private String resourcePath;
	private String gatewayClient;
	private String pingpath;
	private String securtityConfig;
	private Channel channel;
	private DVType dvType;
	private UserCreationPolicy userCreationPolicy;
	private boolean afaria;
	private AfariaStatus afariaState;
	private boolean registered;
	private boolean persisted;
	private int vaultTimeout;
	private String lastException;
	private String challengeCode;
	private HashMap<String, String> confPropMap;
	private AppSettings.SETTINGS_INPUT_FORMAT settingsFormat;
	private String supUserName;
	private String supPassword;
	private String certificate;
	private String ssoToken;

	private String backendUser;
	private String backendPassword;
	private String connId;
	private String appEndPointUrl;
	private String ssoPin;
	private char[] afariaUser;
	private char[] afariaPassword;

	public LogonCoreContext(ClientLogger smpLogger) {
	}

	/** Whether the secrets live in the secure store rather than in this object. */
	private boolean isStored() {
		return registered || persisted;
	}

	private String readSecret(String value, String vaultKey) throws LogonCoreException {
		if (value != null || !isStored()) {
			return value;
		}
		return LogonCore.getInstance().getObjectFromStore(vaultKey);
	}

	/** @return the value to keep in memory: null once it was written to the store */
	private String writeSecret(String value, String vaultKey) throws LogonCoreException {
		if (!isStored()) {
			return value;
		}
		LogonCore.getInstance().addObjectToStore(vaultKey, value);
		return null;
	}

	/** Drops the secrets held in memory (they were persisted to the secure store). */
	public void clearSensitiveData() {
		backendUser = null;
		backendPassword = null;
		connId = null;
		appEndPointUrl = null;
		ssoPin = null;
		if (afariaUser != null) {
			Arrays.fill(afariaUser, ' ');
			afariaUser = null;
		}
		if (afariaPassword != null) {
			Arrays.fill(afariaPassword, ' ');
			afariaPassword = null;
		}
	}

	public String getBackendUser() throws LogonCoreException {
		return readSecret(backendUser, LogonCore.VAULT_KEY_ENDPOINT_USER);
	}

	public void setBackendUser(String backendUser) throws LogonCoreException {
		this.backendUser = writeSecret(backendUser, LogonCore.VAULT_KEY_ENDPOINT_USER);
	}

	public String getBackendPassword() throws LogonCoreException {
		return readSecret(backendPassword, LogonCore.VAULT_KEY_ENDPOINT_PASSWORD);
	}

	public void setBackendPassword(String backendPassword) throws LogonCoreException {
		this.backendPassword = writeSecret(backendPassword, LogonCore.VAULT_KEY_ENDPOINT_PASSWORD);
	}

	public String getConnId() throws LogonCoreException {
		return readSecret(connId, LogonCore.VAULT_KEY_CONNECTION_ID);
	}

	public void setConnId(String connId) throws LogonCoreException {
		this.connId = writeSecret(connId, LogonCore.VAULT_KEY_CONNECTION_ID);
	}

	public String getAppEndPointUrl() throws LogonCoreException {
		return readSecret(appEndPointUrl, LogonCore.VAULT_KEY_ENDPOINT_URL);
	}

	public void setAppEndPointUrl(String appEndPointUrl) throws LogonCoreException {
		this.appEndPointUrl = writeSecret(appEndPointUrl, LogonCore.VAULT_KEY_ENDPOINT_URL);
	}

	public String getSSOPin() throws LogonCoreException {
		return readSecret(ssoPin, LogonCore.VAULT_KEY_MCIM_PASSOCDE);
	}

	public void setSSOPin(String ssoPin) throws LogonCoreException {
		this.ssoPin = writeSecret(ssoPin, LogonCore.VAULT_KEY_MCIM_PASSOCDE);
	}

	public char[] getAfariaUser() throws LogonCoreException {
		String user = readSecret(afariaUser == null ? null : String.valueOf(afariaUser), LogonCore.VAULT_KEY_AFARIA_USER);
		return user == null ? null : user.toCharArray();
	}

	public void setAfariaUser(char[] afariaUser) throws LogonCoreException {
		String kept = writeSecret(afariaUser == null ? null : String.valueOf(afariaUser), LogonCore.VAULT_KEY_AFARIA_USER);
		this.afariaUser = kept == null ? null : afariaUser;
	}

	public char[] getAfariaPassword() throws LogonCoreException {
		String password = readSecret(afariaPassword == null ? null : String.valueOf(afariaPassword), LogonCore.VAULT_KEY_AFARIA_PASSWORD);
		return password == null ? null : password.toCharArray();
	}

	public void setAfariaPassword(char[] afariaPassword) throws LogonCoreException {
		String kept = writeSecret(afariaPassword == null ? null : String.valueOf(afariaPassword), LogonCore.VAULT_KEY_AFARIA_PASSWORD);
		this.afariaPassword = kept == null ? null : afariaPassword;
	}

	public LogonState getLogonState() {
		return logonState;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public boolean isHttps() {
		return https;
	}

	public void setHttps(boolean https) {
		this.https = https;
	}

	public String getFarmId() {
		return farmId;
	}

	public void setFarmId(String farmId) {
		this.farmId = farmId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public String getGatewayClient() {
		return gatewayClient;
	}

	public void setGatewayClient(String gatewayClient) {
		this.gatewayClient = gatewayClient;
	}

	public String getPingpath() {
		return pingpath;
	}

	public void setPingpath(String pingpath) {
		this.pingpath = pingpath;
	}

	public String getSecurtityConfig() {
		return securtityConfig;
	}

	public void setSecurtityConfig(String securtityConfig) {
		this.securtityConfig = securtityConfig;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public DVType getDVType() {
		return dvType;
	}

	public void setDVType(DVType dvType) {
		this.dvType = dvType;
	}

	public UserCreationPolicy getUserCreationPolicy() {
		return userCreationPolicy;
	}

	public void setUserCreationPolicy(UserCreationPolicy userCreationPolicy) {
		this.userCreationPolicy = userCreationPolicy;
	}

	public boolean isAfaria() {
		return afaria;
	}

	public void setAfaria(boolean afaria) {
		this.afaria = afaria;
	}

	public AfariaStatus getAfariaState() {
		return afariaState;
	}

	public void setAfariaState(AfariaStatus afariaState) {
		this.afariaState = afariaState;
	}

	public MCIMStatus getMCIMState() {
		return logonState.getMcimState();
	}

	public void setMCIMState(MCIMStatus mcimState) {
		logonState.setMcimState(mcimState);
	}

	public boolean isMCIM() {
		return logonState.isMCIM();
	}

	public void setMCIM(boolean mcim) {
		logonState.setMCIM(mcim);
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public void setSecureStoreOpen(boolean secureStoreOpen) {
		logonState.setSecureStoreOpen(secureStoreOpen);
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	public int getVaultTimeout() {
		return vaultTimeout;
	}

	public void setVaultTimeout(int vaultTimeout) {
		this.vaultTimeout = vaultTimeout;
	}

	/** The vault timeout may be chosen by the user unless the server's password policy fixed it. */
	public boolean isVaultTimeoutWritable() {
		return LogonCore.getInstance().isPolicyWritable();
	}

	public String getLastException() {
		return lastException;
	}

	public void setLastException(String lastException) {
		this.lastException = lastException;
	}

	public void setChallengeCode(String challengeCode) {
		this.challengeCode = challengeCode;
	}

	public Map<String, String> getConfPropMap() {
		return confPropMap;
	}

	public void setConfPropMap(HashMap<String, String> confPropMap) {
		this.confPropMap = confPropMap;
	}

	public void setSettingsFormat(AppSettings.SETTINGS_INPUT_FORMAT settingsFormat) {
		this.settingsFormat = settingsFormat;
	}

	public String getSupUserName() {
		return supUserName;
	}

	public void setSupUserName(String supUserName) {
		this.supUserName = supUserName;
	}

	public String getSupPassword() {
		return supPassword;
	}

	public void setSupPassword(String supPassword) {
		this.supPassword = supPassword;
	}

	public String getCertificate() {
		return certificate;
	}

	public String getSsoToken() {
		return ssoToken;
	}
}
