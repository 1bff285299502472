/*
 * Stand-in for React Native's ReactInstanceManager (no JavaScript runs here): it creates the
 * packages' native modules once, follows the host activity, and hands the back key straight to the
 * activity's default handler.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext context;
    private final List<ReactPackage> packages;
    private final String bundle;
    private final List<NativeModule> modules = new ArrayList<>();
    private DefaultHardwareBackBtnHandler backHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String bundle) {
        this.context = new ReactApplicationContext(application);
        this.packages = packages;
        this.bundle = bundle;
    }

    /** The native modules of all packages (created on first use). */
    public synchronized List<NativeModule> getNativeModules() {
        if (modules.isEmpty()) {
            for (ReactPackage p : packages) {
                modules.addAll(p.createNativeModules(context));
            }
        }
        return modules;
    }

    public String getBundle() {
        return bundle;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        context.setCurrentActivity(activity);
        backHandler = handler;
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (context.getCurrentActivity() == activity) {
            context.setCurrentActivity(null);
            backHandler = null;
        }
    }

    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }

    public void showDevOptionsDialog() {
    }
}
