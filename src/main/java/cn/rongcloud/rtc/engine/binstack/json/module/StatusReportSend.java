/*
 * Plain holder for one sending stream's stats, kept as strings named after report fields. reset
 * writes "0" to every numeric field but leaves googCodecName unchanged.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class StatusReportSend {
    public String googAvgEncodeMs;
    public String googCodecName;
    public String googFrameWidthSent;
    public String googFrameWidthInput;
    public String googFrameRateSent;
    public String googFrameRateInput;
    public String googFrameHeightSent;
    public String googFrameHeightInput;
    public String packetsSent;
    public String packetsLost;

    public void reset() {
        googFrameWidthSent = "0";
        googFrameWidthInput = "0";
        googFrameRateSent = "0";
        googFrameRateInput = "0";
        googFrameHeightSent = "0";
        googFrameHeightInput = "0";
        googAvgEncodeMs = "0";
        packetsSent = "0";
        packetsLost = "0";
    }
}
