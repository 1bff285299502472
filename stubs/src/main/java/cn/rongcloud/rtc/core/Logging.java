/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the native trace switch; traces of the levels given go to the
 * Android log.
 */
package cn.rongcloud.rtc.core;

import java.util.EnumSet;

public class Logging {
    public enum TraceLevel {
        TRACE_NONE,
        TRACE_DEFAULT,
        TRACE_ALL
    }

    private static EnumSet<TraceLevel> levels = EnumSet.noneOf(TraceLevel.class);

    public static synchronized void enableTracing(String path, EnumSet<TraceLevel> traceLevels) {
        levels = EnumSet.copyOf(traceLevels);
    }
}
