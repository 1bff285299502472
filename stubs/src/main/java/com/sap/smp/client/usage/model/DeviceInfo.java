/*
 * Stand-in for the SAP Mobile Platform client SDK's usage library model (com.sap.smp.client.usage.model),
 * which is not published anywhere this build can fetch.
 * The device and application a usage report comes from.
 */
package com.sap.smp.client.usage.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Objects;

public class DeviceInfo {
    private String application;
    private String applicationVersion;
    private String model;
    private String version;

    /** Reads the current device model, Android version and the app's label and version name. */
    public void fill(Context context) {
        model = Build.MODEL;
        version = Build.VERSION.RELEASE;
        application = context.getPackageName();
        try {
            applicationVersion = context.getPackageManager().getPackageInfo(application, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            applicationVersion = null;
        }
    }

    public String getPlatform() {
        return "Android";
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return Objects.equals(application, other.application) && Objects.equals(applicationVersion, other.applicationVersion)
                && Objects.equals(model, other.model) && Objects.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(application, applicationVersion, model, version);
    }
}
