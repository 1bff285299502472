/*
 * Stand-in for the SAP performance agent library (com.sap.performance.android.lib): one measured
 * interval (elapsed time and, with memory trace, the heap in use at its start and stop).
 */
package com.sap.performance.android.lib.intervals;

public final class Interval {
    private final String name;
    private final IntervalsType type;
    private final boolean memoryTrace;
    private final long startNanos = System.nanoTime();
    private final long startMemory = usedMemory();
    private long stopNanos = -1;
    private long stopMemory;

    public Interval(String name, IntervalsType type, boolean memoryTrace) {
        this.name = name;
        this.type = type;
        this.memoryTrace = memoryTrace;
    }

    public void stop() {
        stopNanos = System.nanoTime();
        stopMemory = usedMemory();
    }

    /** The column headers of getIntervalDataAsString. */
    public String getIntervalDescriptionAsString() {
        return "name;type;durationMs" + (memoryTrace ? ";startMemoryBytes;stopMemoryBytes" : "");
    }

    /** The readings; the duration runs to now while the interval is not stopped. */
    public String getIntervalDataAsString() {
        long end = stopNanos < 0 ? System.nanoTime() : stopNanos;
        String data = name + ";" + type + ";" + (end - startNanos) / 1_000_000.0;
        return memoryTrace ? data + ";" + startMemory + ";" + (stopNanos < 0 ? usedMemory() : stopMemory) : data;
    }

    private static long usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
