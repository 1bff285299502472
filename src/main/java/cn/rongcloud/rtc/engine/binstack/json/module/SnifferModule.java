/*
 * Pairs a host address with an array of float delay values.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class SnifferModule {
    public String HostAddr;
    public float[] ArrayDelay;
}
