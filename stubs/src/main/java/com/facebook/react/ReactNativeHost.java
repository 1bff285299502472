/*
 * Stand-in for React Native's ReactNativeHost (its JavaScript engine can't run on a JVM): it builds
 * one ReactInstanceManager from the app's packages and bundle settings.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager instanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public abstract boolean getUseDeveloperSupport();

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (instanceManager == null) {
            String bundle = getJSBundleFile();
            instanceManager = new ReactInstanceManager(application, getPackages(),
                    bundle != null ? bundle : "assets://" + getBundleAssetName());
        }
        return instanceManager;
    }

    /** Drops the instance manager and its modules; the next call builds a new one. */
    public synchronized void clear() {
        instanceManager = null;
    }
}
