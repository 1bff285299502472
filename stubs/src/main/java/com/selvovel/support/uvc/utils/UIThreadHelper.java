/*
 * Stand-in for the UVC camera library's UIThreadHelper (relocated into com.selvovel.support.uvc,
 * not served): runs a task on the main thread.
 */
package com.selvovel.support.uvc.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }
}
