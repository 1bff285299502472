/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): runs work on the main thread.
 */
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
