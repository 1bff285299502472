/*
 * Keeps a record of the lifecycle state of activities in host applications. applicationInit
 * registers one shared callback object with an Application and records that Application by package
 * name, and destroyApplication undoes both steps. The callback writes a numeric state for each
 * activity class name into activityStates. isActivityOverly and isCanOnDestroySDK then read that
 * map, and getApplicationName is a separate label lookup.
 */
package com.selvovel.glass3.platform.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.android.library.common.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class SelvoVelApplication {
    private static final String TAG = SelvoVelApplication.class.getName();
    private static SelvoVelApplication instance = null;
    /**
     * Static, so registrations are kept across instances; keyed by package name, so a second
     * application with the same package replaces the first.
     */
    private static HashMap<String, Application> applications = new HashMap<String, Application>();
    /**
     * Maps an activity class name to its last lifecycle state: 1 created, 2 started, 3 resumed, 4
     * paused, 5 stopped, 6 instance state saved. Instances of one class share a single entry.
     */
    private HashMap<String, Integer> activityStates = new HashMap<String, Integer>();

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStates.put(activity.getClass().getName(), 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStates.put(activity.getClass().getName(), 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityStates.put(activity.getClass().getName(), 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityStates.put(activity.getClass().getName(), 4);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStates.put(activity.getClass().getName(), 5);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            activityStates.put(activity.getClass().getName(), 6);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStates.put(activity.getClass().getName(), 7);
            // The 7 just written is removed at once, so destroyed classes leave the map and its
            // size counts only classes not yet destroyed.
            if (activityStates.containsKey(activity.getClass().getName())) {
                activityStates.remove(activity.getClass().getName());
            }
        }
    };

    public static SelvoVelApplication getInstance() {
        if (instance == null) {
            instance = new SelvoVelApplication();
        }
        return instance;
    }

    public boolean applicationInit(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "init application error!");
            return false;
        }
        // Only an Application context is accepted; an activity or any other context returns false
        // without registering anything.
        if (context instanceof Application) {
            Application application = (Application) context.getApplicationContext();

            applications.put(application.getPackageName(), application);

            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            return true;
        }
        return false;
    }


    public void destroyApplication(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "init destroyApplication error!");
            return;
        }
        if (context instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            // Callbacks are unregistered only for packages recorded by applicationInit, so a
            // repeated call does nothing.
            if (applications.containsKey(application.getPackageName())) {
                applications.remove(application.getPackageName());
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    /**
     * Returns true when the base activity of the top task is tracked here but not in the resumed state.
     */
    public boolean isActivityOverly(Context mContext) {
        try {
            android.app.ActivityManager mActivityManager = (android.app.ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is inspected, and only its base activity, not the activity
            // on top of it.
            List<android.app.ActivityManager.RunningTaskInfo> mTops = mActivityManager.getRunningTasks(1);
            if (mTops.size() <= 0)
                return false;
            android.app.ActivityManager.RunningTaskInfo info = mTops.get(0);
            if (info == null)
                return false;
            if (activityStates.size() <= 0)
                return false;
            if (!activityStates.containsKey(info.baseActivity.getClassName()))
                return false;
            // 3 is the resumed state; for example, a tracked base activity that was paused (4) or
            // stopped (5) yields true.
            if (activityStates.get(info.baseActivity.getClassName()) != 3)
                return true;
            else return false;
        } catch (Exception e) {
            // Any failure, such as a missing system service or base activity, answers false.
            return false;
        }
    }

    public boolean isCanOnDestroySDK() {
        if (activityStates == null) return true;
        // This removes the dialog's entry rather than just skipping it, so the dialog never blocks
        // shutdown and stays absent until its next lifecycle callback.
        if (activityStates.containsKey(ConnectDialogActivity.class.getName())) {
            activityStates.remove(ConnectDialogActivity.class.getName());
        }
        return (activityStates.size() == 0) ? true : false;
    }

    public String getApplicationName(Context mContext) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String applicationName = "";
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 128);
            // A blank label falls back to the package name; any exception leaves the initial empty
            // string.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            if (TextUtils.isEmpty(applicationName))
                applicationName = mContext.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }
}
