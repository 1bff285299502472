package com.bribetix.api;

import android.util.LongSparseArray;

/**
 * Audio traffic counters of the session and the audio level counter of each user.
 */
public class UserStatsManager {
    private static final UserStatsManager instance = new UserStatsManager();

    private int sentAudioBytes;
    private int receivedAudioBytes;
    private final LongSparseArray<AudioStats> audioStats = new LongSparseArray<>();

    public static UserStatsManager getInstance() {
        return instance;
    }

    public synchronized void reset() {
        sentAudioBytes = receivedAudioBytes = 0;
        audioStats.clear();
    }

    public synchronized int getSentAudioBytes() {
        return sentAudioBytes;
    }

    public synchronized int getReceivedAudioBytes() {
        return receivedAudioBytes;
    }

    public synchronized LongSparseArray<AudioStats> getAudioStats() {
        return audioStats.clone();
    }

    public static class AudioStats {
        public int level;
    }
}
