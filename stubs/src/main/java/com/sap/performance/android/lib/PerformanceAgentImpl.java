/*
 * Stand-in for the SAP performance agent library (com.sap.performance.android.lib): the process-wide
 * agent keeping the intervals by name.
 */
package com.sap.performance.android.lib;

import android.content.Context;

import com.sap.performance.android.lib.intervals.Interval;
import com.sap.performance.android.lib.intervals.IntervalsType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PerformanceAgentImpl implements PerformanceAgent {
    private static final PerformanceAgentImpl INSTANCE = new PerformanceAgentImpl();

    private final Map<String, Interval> intervals = new ConcurrentHashMap<>();
    private volatile boolean memoryTrace;

    private PerformanceAgentImpl() {
    }

    public static PerformanceAgentImpl getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // nothing device-specific is measured
    }

    public void enableMemoryTrace() {
        memoryTrace = true;
    }

    public void startInterval(String name, IntervalsType type) {
        intervals.put(name, new Interval(name, type, memoryTrace));
    }

    public void stopInterval(String name) {
        Interval interval = intervals.get(name);
        if (interval != null) {
            interval.stop();
        }
    }

    public Interval getInterval(String name) {
        return intervals.get(name);
    }
}
