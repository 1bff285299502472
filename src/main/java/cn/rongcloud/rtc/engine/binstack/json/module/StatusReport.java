/*
 * Gathers one report's statistics: three string-keyed maps of StatusBean, a single audio send
 * bean, and overall rtt and bit rates, with the totals package-private.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

import java.util.HashMap;

public class StatusReport {
    public HashMap<String, StatusBean> statusVideoSends = new HashMap<>();
    public StatusBean statusAudioSend = new StatusBean();
    public HashMap<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioRcvs = new HashMap<>();
    public int rtt;
    public long bitRateSend,bitRateRcv;
    long bitRateTotalSend,bitRateTotalRcv;

}
