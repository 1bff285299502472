package com.selbelia.crm.baidu;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

/**
 * The running application and its top activity, and a way to
 * be told of activity lifecycle events for a while.
 */
public class ApplicationUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getCurApplication() {
        return application != null ? application : Utils.getApp();
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }

    public static void addOnActivityShowHide(Application.ActivityLifecycleCallbacks callbacks) {
        getCurApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public static void removeOnActivityShowHide(Application.ActivityLifecycleCallbacks callbacks) {
        getCurApplication().unregisterActivityLifecycleCallbacks(callbacks);
    }

    /** Lifecycle callbacks that do nothing unless overridden. */
    public static class ClientLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
