package com.bribetix.worker;

import android.content.Context;

import com.bribetix.api.StreamStatsManager;
import com.bribetix.api.UserStatsManager;
import com.bribetix.engine.GlobalConfig;

/**
 * The media session a worker thread runs: init clears the traffic counters, start switches the
 * session on in the given mode, which lets the worker sample and report, and release switches it
 * off.
 */
class WorkerSession {
    private int mode;

    /**
     * The counters are process-wide, so the session needs neither the context nor the listener.
     */
    WorkerSession(Context context, EventListener listener) {
    }

    void init() {
        StreamStatsManager.getInstance().reset();
        UserStatsManager.getInstance().reset();
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void start() {
        GlobalConfig.state = mode;
        GlobalConfig.starting.set(true);
    }

    void release() {
        GlobalConfig.starting.set(false);
    }
}
