package com.sap.maf.tools.logon.core.reg;

/**
 * Receives the result of an application settings download or upload (see
 * {@link IAppSettingsDownloadListener} and {@link IAppSettingsUploadListener}).
 */
public interface IAppSettingsListener {
}
