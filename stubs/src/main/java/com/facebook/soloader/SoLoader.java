/*
 * Stand-in for Facebook's SoLoader (native library loader): nothing native is loaded on a JVM.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static boolean initialized;

    public static void init(Context context, boolean nativeExopackage) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
