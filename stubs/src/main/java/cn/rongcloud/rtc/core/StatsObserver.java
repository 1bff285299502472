/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: receives one round of connection statistics.
 */
package cn.rongcloud.rtc.core;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
