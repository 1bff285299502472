package com.selbelia.arise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/** Switches the live screen between portrait and landscape. */
public class ScreenSwitchUtils {

    private static ScreenSwitchUtils sInstance;
    private final Context mContext;
    private Activity mActivity;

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
        mActivity = activity;
    }

    public boolean isPortrait() {
        Context context = mActivity != null ? mActivity : mContext;
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void toggleScreen() {
        if (mActivity != null) {
            mActivity.setRequestedOrientation(isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
