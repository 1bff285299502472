/*
 * Stand-in for the Baidu map SDK's SDKInitializer (native engine, not served): keeps the application
 * context that the searches use.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
