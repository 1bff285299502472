/*
 * Stand-in for the SAP performance agent library (com.sap.performance.android.lib): named time and
 * memory intervals measured around a piece of work.
 */
package com.sap.performance.android.lib;

import android.content.Context;

import com.sap.performance.android.lib.intervals.Interval;
import com.sap.performance.android.lib.intervals.IntervalsType;

public interface PerformanceAgent {
    void setContext(Context context);

    /** Makes the intervals started afterwards record the heap in use too. */
    void enableMemoryTrace();

    void startInterval(String name, IntervalsType type);

    void stopInterval(String name);

    /** The interval last started under this name, or null. */
    Interval getInterval(String name);
}
