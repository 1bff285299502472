/*
 * Turns each batch of StatsReport entries into a StatusReport of per-user receive stats, per-track
 * send stats and totals, plus packet-loss percentages and audio levels. parse runs
 * parseStatusReport, then pushes loss rates and audio levels to the engine's event handler when
 * one is set. Rates are deltas. Cumulative counters from this call are compared with the previous
 * call's StatusReport (preStatusReport) and with the *_lastTime fields, so parse must be called
 * repeatedly on the same instance, and the first call has only the initial baselines. A report
 * that throws while being read is logged and skipped; the rest of the batch still runs.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.engine.context.RongRTCContext;

import java.util.HashMap;
import java.util.Map;

public class StatusReportParser {

    //用户userid 对应音频接收大小
    private HashMap<String, String> audioReceivedLevel = new HashMap<>();
    //发送音频大小
    private String audioInputLevel;
    /**
     * Percentages from 0 to 100, set at the end of each parseStatusReport call and read by parse;
     * both are reset to 0 at the start of every call.
     */
    private int packetSendLossRate = 0;
    private int packetRcvLossRate = 0;
    /**
     * Send counters hold the values of the last sending ssrc report read (assigned, not summed);
     * the _lastTime copies keep the previous call's values for the delta.
     */
    int packetsSent = 0;
    int packetsSendLost = 0;
    int packetsSent_lastTime = 0;
    int packetsSendLost_lastTime = 0;

    /**
     * Receive counters are summed over all receiving ssrc reports of one call and reset at its
     * start; the _lastTime copies keep the previous call's sums.
     */
    int packetsRcv = 0;
    int packetsRcvLost = 0;
    int packetsRcv_lastTime = 0;
    int packetsRcvLost_lastTime = 0;

    /**
     * Lookup indexed by a raw audio level divided by 1000; its 33 entries accept indexes 0 to 32,
     * so the raw level must be below 33000.
     */
    int currentLevel[] = {0, 1, 2, 3, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};


    /**
     * Result of the previous call and the baseline for bitrate and per-stream loss deltas; it is
     * replaced at the end of each call.
     */
    private StatusReport preStatusReport = new StatusReport();
    /**
     * Static, so one callback receives the StatusReport from every instance; null means no debug
     * output.
     */
    public static RongRTCDebugCallbacks debugCallbacks;

    public interface RongRTCDebugCallbacks {
        void onConnectionStats(StatusReport statusReport);
    }

    /**
     * ssrcIdToUserIdMap maps a track id (googTrackId) to a user id. Loss rates go out only when
     * enableSendLostReport is set, while audio levels go out whenever a handler exists; both read
     * fields that parseStatusReport has just set, so it must run first.
     */
    public void parse(StatsReport[] reports, HashMap<String, String> ssrcIdToUserIdMap) {
        parseStatusReport(reports, ssrcIdToUserIdMap);
        if (RongRTCContext.ConfigParameter.enableSendLostReport && RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null) {
            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onNetworkSentLost(packetSendLossRate);
            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onNetworkReceiveLost(packetRcvLossRate);
        }
        if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null) {
            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onAudioReceivedLevel(audioReceivedLevel);
            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onAudioInputLevel(audioInputLevel);
        }
    }

    private void parseStatusReport(StatsReport[] reports, HashMap<String, String> usersMap) {
        // Only the per-call rates and receive sums are cleared; the send counters need no reset
        // because they are assigned, not added.
        packetSendLossRate = 0;
        packetRcvLossRate = 0;
        packetsRcv = 0;
        packetsRcvLost = 0;
        // Built fresh each call; at the end it becomes preStatusReport.
        StatusReport receivedStatusReport = new StatusReport();
        receivedStatusReport.bitRateRcv = 0;
        receivedStatusReport.bitRateSend = 0;

        for (StatsReport report : reports) {
            try {
                //----- ssrc -----
                if (report.type.equals("ssrc")) {
                    //----- statusRecv -----
                    if (report.toString().contains("packetsReceived")) {
                        // A receiving stream is recognised by the text packetsReceived anywhere in
                        // the report's string form.
                        StatusBean statusBean = new StatusBean();
                        statusBean.isSend = false;
                        String ssrcId = "";
                        for (StatsReport.Value value : report.values) {
                            if (value.name.equals("googTrackId")) {
                                ssrcId = value.value;
                            }

                            if (value.name.equals("googCodecName")) {
                                statusBean.codecName = value.value;
                            }

                            if (value.name.equals("mediaType")) {
                                statusBean.mediaType = value.value;
                            }

                            if (value.name.equals("googRtt")) {
                                statusBean.rtt = toLong(value.value);
                            }

                            if (value.name.equals("bytesReceived")) {
                                // Cumulative bytes divided by 128 gives kilobits (bytes × 8 /
                                // 1024): 256000 bytes becomes 2000. This is a running total,
                                // turned into a per-call delta later by calculateBitRate.
                                statusBean.totalBitRate = toLong(value.value) / 128;
                            }

                            if (value.name.equals("googFrameRateReceived")) {
                                statusBean.frameRate = toLong(value.value);
                            }

                            if (value.name.equals("googFrameWidthReceived")) {
                                statusBean.frameWidth = toLong(value.value);
                            }

                            if (value.name.equals("googFrameHeightReceived")) {
                                statusBean.frameHeight = toLong(value.value);
                            }

                            if (value.name.equals("packetsLost")) {
                                statusBean.packetsLost = toLong(value.value);
                                // Totals are added before the user lookup below, so streams whose
                                // track id is not in usersMap still count toward the receive loss
                                // rate.
                                packetsRcvLost += toLong(value.value);
                            }

                            if (value.name.equals("packetsReceived")) {
                                statusBean.packets = toLong(value.value);
                                packetsRcv += toLong(value.value);
                            }

                        }

                        // Streams with an unknown track id get no per-user entry.
                        if (usersMap.containsKey(ssrcId)) {
                            statusBean.id = usersMap.get(ssrcId);
                            if (report.toString().contains("[mediaType: audio]")) {
                                if (receivedStatusReport.statusAudioRcvs.get(statusBean.id) == null) {
                                    receivedStatusReport.statusAudioRcvs.put(statusBean.id, statusBean);
                                } else {
                                    // A second stream of the same kind for one user replaces the
                                    // first entry but carries over the earlier totalBitRate and
                                    // packetsLost by adding them; packets keeps only this stream's
                                    // count.
                                    statusBean.totalBitRate += receivedStatusReport.statusAudioRcvs.get(statusBean.id).totalBitRate;
                                    statusBean.packetsLost += receivedStatusReport.statusAudioRcvs.get(statusBean.id).packetsLost;
                                    receivedStatusReport.statusAudioRcvs.put(statusBean.id, statusBean);
                                }
                            } else {
                                if (receivedStatusReport.statusVideoRcvs.get(statusBean.id) == null) {
                                    receivedStatusReport.statusVideoRcvs.put(statusBean.id, statusBean);
                                } else {
                                    statusBean.totalBitRate += receivedStatusReport.statusVideoRcvs.get(statusBean.id).totalBitRate;
                                    statusBean.packetsLost += receivedStatusReport.statusVideoRcvs.get(statusBean.id).packetsLost;
                                    receivedStatusReport.statusVideoRcvs.put(statusBean.id, statusBean);
                                }
                            }

                        }
                    }
                    //----- statusSend -----
                    if (report.toString().contains("packetsSent")) {
                        StatusBean statusBean = new StatusBean();
                        statusBean.isSend = true;
                        String ssrcId = "";
                        for (StatsReport.Value value : report.values) {
                            if (value.name.equals("googCodecName")) {
                                statusBean.codecName = value.value;
                            }

                            if (value.name.equals("googTrackId")) {
                                ssrcId = value.value;
                            }

                            if (value.name.equals("mediaType")) {
                                statusBean.mediaType = value.value;
                            }

                            if (value.name.equals("googFrameHeightSent")) {
                                statusBean.frameHeight = toLong(value.value);
                            }

                            if (value.name.equals("googFrameRateSent")) {
                                statusBean.frameRate = toLong(value.value);
                            }

                            if (value.name.equals("googFrameWidthSent")) {
                                statusBean.frameWidth = toLong(value.value);
                            }

                            if (value.name.equals("googRtt")) {
                                statusBean.rtt = toLong(value.value);
                            }

                            if (value.name.equals("bytesSent")) {
                                statusBean.totalBitRate = toLong(value.value) / 128;
                            }

                            if (value.name.equals("packetsLost")) {
                                statusBean.packetsLost = toLong(value.value);
                                // Assigned rather than added, so with several sending streams the
                                // last one read sets the totals used for packetSendLossRate.
                                packetsSendLost = toLong(value.value);
                            }

                            if (value.name.equals("packetsSent")) {
                                statusBean.packets = toLong(value.value);
                                packetsSent = toLong(value.value);
                            }
                        }
                        // Sending streams are keyed by their own track id, not mapped to a user.
                        statusBean.id = ssrcId;
                        if (report.toString().contains("[mediaType: audio]")) {
                            // Audio send is compared with the previous single audio send bean,
                            // video with the previous bean of the same track id; the audio bitrate
                            // delta is scaled by AUDIO_BITERATE_PERCENT and truncated by the long
                            // cast.
                            statusBean.packetLostRate = calculateLossRate(statusBean, preStatusReport.statusAudioSend);
                            statusBean.bitRate = (long) (calculateBitRate(statusBean, preStatusReport.statusAudioSend)
                                    * RongRTCContext.ConfigParameter.AUDIO_BITERATE_PERCENT);
                            receivedStatusReport.bitRateSend += statusBean.bitRate;
                            receivedStatusReport.statusAudioSend = statusBean;
                        } else {
                            statusBean.packetLostRate = calculateLossRate(statusBean, preStatusReport.statusVideoSends.get(statusBean.id));
                            statusBean.bitRate = calculateBitRate(statusBean, preStatusReport.statusVideoSends.get(statusBean.id));
                            receivedStatusReport.bitRateSend += statusBean.bitRate;
                            receivedStatusReport.statusVideoSends.put(statusBean.id, statusBean);
                        }
                    }
                }

                //----- connection -----
                if (report.type.equals("googCandidatePair") &&
                        report.toString().contains("[googActiveConnection: true]")) {
                    // Only the active candidate pair sets the connection rtt; if several match,
                    // the last one read wins.
                    for (StatsReport.Value value : report.values) {
                        if (value.name.equals("googRtt")) {
                            receivedStatusReport.rtt = toLong(value.value);
                        }
                    }
                }

                //------报告音频发送、接收大小------
                if (report.type.equals("ssrc") && report.toString().contains("[mediaType: audio]")) {
                    // 接收到的音频
                    if (report.toString().contains("packetsReceived")) {
                        StatusRecvAudio statusRecvAudio = new StatusRecvAudio();
                        for (StatsReport.Value value : report.values) {
                            if (value.name.equals("googTrackId")) {
                                statusRecvAudio.googTrackId = value.value;
                            }
                            if (value.name.equals("audioOutputLevel")) {

                                // A non-numeric level throws here and the catch below skips the
                                // rest of this report. For example, 4500 / 1000 gives index 4.
                                int level = Integer.valueOf(value.value) / 1000;
                                statusRecvAudio.audioOutputLevel = String.valueOf(currentLevel[level]);
                            }
                        }
                        // An unmapped track id stores the level under a null key, which HashMap
                        // allows. Entries are never removed, so a user seen once keeps the last
                        // level reported.
                        statusRecvAudio.userID = usersMap.get(statusRecvAudio.googTrackId);
                        audioReceivedLevel.put(statusRecvAudio.userID, statusRecvAudio.audioOutputLevel);
                    }
                    //sender
                    if (report.toString().contains("packetsSent")) {
                        StatusAudio statusAudio = new StatusAudio();
                        for (StatsReport.Value value : report.values) {
                            if (value.name.equals("audioInputLevel")) {

                                int level = Integer.valueOf(value.value) / 1000;
                                statusAudio.audioInputLevel = String.valueOf(currentLevel[level]);
                            }
                        }
                        // Overwritten by each sending audio report, with null if that report had
                        // no audioInputLevel; with no such report the previous call's value stays.
                        audioInputLevel = statusAudio.audioInputLevel;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Deltas since the previous call. A negative delta, as when counters restart, leaves the
        // rate at 0 from the reset above, and new losses with no new packets count as 100.
        // Example: 1000 received and 10 lost last time, 1090 and 20 now, gives 10 × 100 / (90 +
        // 10) = 10.
        if (packetsRcv - packetsRcv_lastTime >= 0 && packetsRcvLost - packetsRcvLost_lastTime >= 0) {
            if (packetsRcv - packetsRcv_lastTime == 0) {
                packetRcvLossRate = packetsRcvLost - packetsRcvLost_lastTime > 0 ? 100 : 0;
            } else {
                packetRcvLossRate = (packetsRcvLost - packetsRcvLost_lastTime) * 100 / (packetsRcv - packetsRcv_lastTime + packetsRcvLost - packetsRcvLost_lastTime);
            }
        }
        // Baselines move forward even when the rate was skipped.
        packetsRcv_lastTime = packetsRcv;
        packetsRcvLost_lastTime = packetsRcvLost;


        // Updated only when both sent and lost counts grew; otherwise the rate stays 0 for this
        // call.
        if (packetsSent - packetsSent_lastTime > 0 && packetsSendLost - packetsSendLost_lastTime > 0) {
            packetSendLossRate = (packetsSendLost - packetsSendLost_lastTime) * 100 / (packetsSent - packetsSent_lastTime + packetsSendLost - packetsSendLost_lastTime);
        }
        packetsSent_lastTime = packetsSent;
        packetsSendLost_lastTime = packetsSendLost;

        long totalBitRate = 0;

        // Run after the loop, so each user bean already holds its summed totals before it is
        // compared with the previous call's bean for the same user id.
        for (Map.Entry<String, StatusBean> entry : receivedStatusReport.statusVideoRcvs.entrySet()) {
            StatusBean statusBean = entry.getValue();

            statusBean.bitRate = calculateBitRate(statusBean, preStatusReport
                    .statusVideoRcvs.get(entry.getKey()));
            statusBean.packetLostRate = calculateLossRate(statusBean, preStatusReport
                    .statusVideoRcvs.get(entry.getKey()));

            totalBitRate += statusBean.bitRate;
        }

        long audioBitRate = 0;
        for (Map.Entry<String, StatusBean> entry : receivedStatusReport.statusAudioRcvs.entrySet()) {
            StatusBean statusBean = entry.getValue();

            statusBean.bitRate = (long) (calculateBitRate(statusBean, preStatusReport
                    .statusAudioRcvs.get(entry.getKey())) * RongRTCContext.ConfigParameter.AUDIO_BITERATE_PERCENT);
            statusBean.packetLostRate = calculateLossRate(statusBean, preStatusReport
                    .statusAudioRcvs.get(entry.getKey()));

            audioBitRate += statusBean.bitRate;
        }

        receivedStatusReport.bitRateRcv = totalBitRate + audioBitRate;

        // Only the send beans are dropped; bitRateSend, already summed above, stays in the report.
        if (RongRTCContext.ConfigParameter.isObserver) {
            // 观察者只保留接收状态
            if (receivedStatusReport.statusAudioSend != null) {
                receivedStatusReport.statusAudioSend = null;
            }
            if (receivedStatusReport.statusVideoSends != null) {
                receivedStatusReport.statusVideoSends.clear();
            }
        }

        if (debugCallbacks != null) {
            debugCallbacks.onConnectionStats(receivedStatusReport);
        }

        // Must stay last, since the deltas above read the old baseline.
        preStatusReport = receivedStatusReport;
    }

    /**
     * Despite its name, it parses an int. Null, empty or unparseable input, including values
     * beyond int range, gives 0.
     */
    private int toLong(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return Integer.valueOf(str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Percentage lost between two snapshots, using absolute differences so a falling counter still
     * gives a positive delta. No previous bean gives 0, and an unchanged packet count gives 100
     * even with no loss. Example: packets 500 to 600, lost 5 to 10: 100 × 5 / 105 = 4.
     */
    private long calculateLossRate(StatusBean statusBean, StatusBean preStatusBean) {
        if (statusBean == null || preStatusBean == null)
            return 0;

        long sendPackets = Math.abs(statusBean.packets - preStatusBean.packets);
        long lostPackets = Math.abs(statusBean.packetsLost - preStatusBean.packetsLost);

        if (sendPackets == 0) {
            return 100;
        }

        return 100 * lostPackets / (sendPackets + lostPackets);
    }

    /**
     * Difference of cumulative kilobit totals between calls; with no previous bean the whole total
     * is returned, so a stream's first call reports its full count.
     */
    private long calculateBitRate(StatusBean statusBean, StatusBean preStatusBean) {
        if (preStatusBean != null) {
            return statusBean.totalBitRate - preStatusBean.totalBitRate;
        }

        return statusBean.totalBitRate;
    }


}
