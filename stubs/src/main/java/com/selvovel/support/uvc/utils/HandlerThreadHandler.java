/*
 * Stand-in for the UVC camera library's HandlerThreadHandler (relocated into com.selvovel.support.uvc,
 * not served): a Handler on its own new HandlerThread.
 */
package com.selvovel.support.uvc.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadHandler extends Handler {

    private HandlerThreadHandler(Looper looper) {
        super(looper);
    }

    public static HandlerThreadHandler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new HandlerThreadHandler(thread.getLooper());
    }
}
