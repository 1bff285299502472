package com.sap.maf.tools.logon.core.reg;

/**
 * Result of uploading changed application settings to the server.
 */
public interface IAppSettingsUploadListener extends IAppSettingsListener {
	void updateAppSettingsFinished();

	void updateAppSettingsFailed();
}
