/*
 * Plain holder for one receiving stream's stats, kept as strings named after report fields. reset
 * sets the numeric fields back to "0" but leaves googCodecName and googTrackId unchanged.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class StatusReportRecv {
    public String googDecodeMs;
    public String googCurrentDelayMs;
    public String googFrameRateOutput;
    public String googFrameRateDecoded;
    public String googFrameRateReceived;
    public String googCodecName;
    public String googTrackId;
    public String googFrameWidthReceived;
    public String googFrameHeightReceived;
    public String packetsReceived;
    public String packetsLost;

    public void reset() {
        googDecodeMs = "0";
        googCurrentDelayMs = "0";
        googFrameRateOutput = "0";
        googFrameRateDecoded = "0";
        googFrameRateReceived = "0";
        googFrameWidthReceived = "0";
        googFrameHeightReceived = "0";
        packetsReceived = "0";
        packetsLost = "0";
    }
}
