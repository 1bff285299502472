package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;

import java.util.HashMap;

/**
 * A way of registering the application with a server: SMP REST ({@link SMPChannel}), SAP Gateway
 * ({@link GatewayChannel}) or IMO. Results reach the LogonCoreListener given to the channel.
 */
public interface LogonChannel {
	void register(LogonCoreContext lgCtx);

	void deregister(LogonCoreContext lgCtx);

	boolean isUserRegistered();

	LogonCore.Channel getChannelId();

	AppSettings getApplicationSettings();

	void setApplicationSettings(AppSettings appSettings);

	void downloadAppSettings(LogonCoreContext lgCtx);

	@Deprecated
	void updateAppSettings(LogonCoreContext lgCtx);

	void updateAppSettings(LogonCoreContext lgCtx, HashMap<String, String> connectionInfo);
}
