package com.bribetix.api;

import android.util.LongSparseArray;

import com.bribetix.engine.StreamStats;

/**
 * Video traffic counters of the session: frames and bytes sent and received since the engine
 * started. getVideoState is 1 once a frame has been sent, else 0.
 */
public class StreamStatsManager {
    private static final StreamStatsManager instance = new StreamStatsManager();

    private int sentVideoFrames;
    private int sentVideoBytes;
    private int receivedVideoFrames;
    private int receivedVideoBytes;
    private final LongSparseArray<StreamStats> streamStats = new LongSparseArray<>();

    public static StreamStatsManager getInstance() {
        return instance;
    }

    public synchronized void onVideoFrameSent(int bytes) {
        sentVideoFrames++;
        sentVideoBytes += bytes;
    }

    public synchronized void reset() {
        sentVideoFrames = sentVideoBytes = receivedVideoFrames = receivedVideoBytes = 0;
        streamStats.clear();
    }

    public synchronized int getVideoSentCount() {
        return sentVideoFrames;
    }

    public synchronized int getVideoRecvCount() {
        return receivedVideoFrames;
    }

    public synchronized int getVideoState() {
        return sentVideoFrames > 0 ? 1 : 0;
    }

    public synchronized int getSentVideoFrames() {
        return sentVideoFrames;
    }

    public synchronized int getSentVideoBytes() {
        return sentVideoBytes;
    }

    public synchronized int getReceivedVideoBytes() {
        return receivedVideoBytes;
    }

    public synchronized LongSparseArray<StreamStats> getStreamStats() {
        return streamStats.clone();
    }
}
