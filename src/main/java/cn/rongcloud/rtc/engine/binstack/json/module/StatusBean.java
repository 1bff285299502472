/*
 * Statistics for one media stream. packets, packetsLost and totalBitRate are package-private, so
 * they are reachable only within this package.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class StatusBean {
    public String id;
    public String codecName;
    public boolean isSend;
    public String mediaType;
    public int frameWidth;
    public int frameHeight;
    public int frameRate;
    public long packetLostRate;
    public int rtt;
    public long bitRate;
    long packets;
    long packetsLost;
    long totalBitRate;
}
