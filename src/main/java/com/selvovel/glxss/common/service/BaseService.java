package com.selvovel.glxss.common.service;

import android.app.Service;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Base of the SDK's services: runs their events, in order, on a worker thread of their own.
 */
public abstract class BaseService extends Service {
    private Handler eventHandler;

    protected synchronized void queueEvent(Runnable task, long delayMillis) {
        if (eventHandler == null) {
            HandlerThread thread = new HandlerThread(getClass().getSimpleName());
            thread.start();
            eventHandler = new Handler(thread.getLooper());
        }
        eventHandler.postDelayed(task, delayMillis);
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (eventHandler != null) {
                eventHandler.getLooper().quitSafely();
                eventHandler = null;
            }
        }
        super.onDestroy();
    }
}
