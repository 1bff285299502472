package com.bribetix.bean;

/**
 * Session traffic of one reporting round: duration in seconds, byte totals and kbit rates.
 */
public class MediaInfo {
    private int duration;
    private int txBytes;
    private int rxBytes;
    private int txAudioKBitRate;
    private int txVideoKBitRate;
    private int rxAudioKBitRate;
    private int rxVideoKBitRate;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTxBytes(int txBytes) {
        this.txBytes = txBytes;
    }

    public void setRxBytes(int rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setTxAudioKBitRate(int txAudioKBitRate) {
        this.txAudioKBitRate = txAudioKBitRate;
    }

    public void setTxVideoKBitRate(int txVideoKBitRate) {
        this.txVideoKBitRate = txVideoKBitRate;
    }

    public int getTxVideoKBitRate() {
        return txVideoKBitRate;
    }

    public void setRxAudioKBitRate(int rxAudioKBitRate) {
        this.rxAudioKBitRate = rxAudioKBitRate;
    }

    public void setRxVideoKBitRate(int rxVideoKBitRate) {
        this.rxVideoKBitRate = rxVideoKBitRate;
    }
}
