package com.sap.maf.tools.logon.core.reg;

/**
 * Result of downloading the application settings from the server.
 */
public interface IAppSettingsDownloadListener extends IAppSettingsListener {
	void appSettingsDownloadFinished();

	void appSettingsDownloadFailed();
}
