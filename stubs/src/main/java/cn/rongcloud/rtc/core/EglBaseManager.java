/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: releases the EGL contexts made for hardware video; the stand-in's
 * views make none.
 */
package cn.rongcloud.rtc.core;

public class EglBaseManager {
    public static void releaseAll() {
    }
}
