/*
 * Stand-in for the UMeng common SDK's configuration (its servers can't be had here): it keeps the
 * app key the app starts with.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
    }

    /** The key passed last (null before init). */
    public static String getAppKey() {
        return appKey;
    }
}
