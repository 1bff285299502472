package com.selbelia.arise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;

/** Switches the live screen between portrait and landscape. */
public class ScreenSwitchUtils {

    private static ScreenSwitchUtils sInstance;
    private final Context mContext;
    private WeakReference<Activity> mActivity;

    private ScreenSwitchUtils(Context context) {
        mContext = context;
    }

    public static ScreenSwitchUtils init(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenSwitchUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The screen this switches from now on. */
    public void start(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    public boolean isPortrait() {
        Activity activity = mActivity != null ? mActivity.get() : null;
        Context context = activity != null ? activity : mContext;
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void toggleScreen() {
        Activity activity = mActivity != null ? mActivity.get() : null;
        if (activity != null) {
            activity.setRequestedOrientation(isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
