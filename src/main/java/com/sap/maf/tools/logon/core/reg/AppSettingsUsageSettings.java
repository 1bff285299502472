/*
 * Holds three client usage options as a value read through getters: whether app-specific usage
 * keys are enabled, whether usage reports are collected, and a 3G upload time.
 */
package com.sap.maf.tools.logon.core.reg;

public class AppSettingsUsageSettings {

    private boolean isAppSpecificClientUsageKeysEnabled;
    private boolean shouldCollectClientUsageReports;
    private int usage3GUploadTime;

    /**
     * No argument is checked, so any int, including zero or a negative number, is stored as given.
     * No setters exist, so the values never change after construction.
     */
    public AppSettingsUsageSettings(boolean isAppSpecificClientUsageKeysEnabled, boolean shouldCollectClientUsageReports, int usage3GUploadTime) {
        this.isAppSpecificClientUsageKeysEnabled = isAppSpecificClientUsageKeysEnabled;
        this.shouldCollectClientUsageReports = shouldCollectClientUsageReports;
        this.usage3GUploadTime = usage3GUploadTime;
    }

    public boolean getIsAppSpecificClientUsageKeysEnabled() {
        return isAppSpecificClientUsageKeysEnabled;
    }

    public boolean getShouldCollectClientUsageReports() {
        return shouldCollectClientUsageReports;
    }

    public int getUsage3GUploadTime() {
        return usage3GUploadTime;
    }

}
