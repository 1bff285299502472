/*
 * Serves per-user audio stats and per-stream stats to StatsProvider callers without querying the
 * managers on every call. Each set is cached with its own lock and timestamp and refreshed at most
 * every 1000 ms, and callers receive a clone of the cached array. It also appends global
 * configuration flags and the linked-anchor count to a caller's StringBuilder as space-separated
 * key=value text.
 */
package com.bribetix.stats;

import android.util.LongSparseArray;

import com.bribetix.api.AnchorManager;
import com.bribetix.api.StatsProvider;
import com.bribetix.api.StreamStatsManager;
import com.bribetix.api.UserStatsManager;
import com.bribetix.engine.GlobalConfig;
import com.bribetix.engine.StreamStats;
import com.bribetix.engine.StreamStatus;
import com.bribetix.jni.NativeInitializer;

import java.util.List;

public class CachedStatsProvider implements StatsProvider {
    /**
     * Guards lastUserStatsTime and userStats together, separately from the stream cache, so the
     * two getters never block each other.
     */
    private final Object userStatsLock = new Object();

    /**
     * Zero means stats have never been fetched, which forces the first call to refresh.
     */
    private long lastUserStatsTime;
    private LongSparseArray<UserStatsManager.AudioStats> userStats = new LongSparseArray<>();

    private final Object streamStatsLock = new Object();

    private long lastStreamStatsTime;
    private LongSparseArray<StreamStats> streamStats = new LongSparseArray<>();

    @Override
    public void appendConfigInfo(StringBuilder sb) {
        sb.append(" REQUEST_CHAIR=").append(GlobalConfig.requestChair);
        sb.append(" CREATE_VIDEO_MIXER=").append(GlobalConfig.logEnabled);
        sb.append(" CHANNEL_MODE=").append(GlobalConfig.state);
        sb.append(" SDK_VER=").append("3T_Native_SDK_for_Android_V2.0.1_Full");
        sb.append(" SDK_VER_INNER=").append("2.0.1 (2019_02_18_3)");
        // Skips the native version when no NativeInitializer instance exists, leaving the other
        // keys intact.
        if (NativeInitializer.getInstance() != null)
            sb.append(" SDK_INNER_VERSION=").append(NativeInitializer.getInstance().getVersion());
    }

    @Override
    public void appendAnchorInfo(StringBuilder sb) {
        List<StreamStatus> streamStatusList = AnchorManager.getInstance().getLinkedAnchors();
        int size = 0;
        // A null linked-anchor list is reported as size 0 rather than throwing.
        if (streamStatusList != null) {
            size = streamStatusList.size();
        }
        sb.append(" mLinkAnchorSize=").append(size);
    }

    // Refreshes the cached stats at most once per second.
    @Override
    public LongSparseArray<UserStatsManager.AudioStats> getUserStats() {
        long currentTime;
        boolean shouldGetNewStats;
        synchronized (userStatsLock) {
            currentTime = System.currentTimeMillis();
            shouldGetNewStats = false;
            if (lastUserStatsTime == 0) {
                shouldGetNewStats = true;
                lastUserStatsTime = currentTime;
            } else {
                long diff = currentTime - lastUserStatsTime;
                // Example: after a fetch at t=5000, a call at t=5400 gets the cached copy, while
                // one at t=6000 (diff 1000) refreshes and moves the timestamp to 6000.
                if (diff >= 1000L) {
                    shouldGetNewStats = true;
                }
            }
            if (shouldGetNewStats) {
                userStats = UserStatsManager.getInstance().getAudioStats();
                lastUserStatsTime = currentTime;
            }
            // Returning a clone lets callers add or remove entries without altering the cache; the
            // stats objects inside are not copied.
            return userStats.clone();
        }
    }

    // Refreshes the cached stats at most once per second.
    @Override
    public LongSparseArray<StreamStats> getStreamStats() {
        long currentTime;
        boolean shouldGetNewStats;
        synchronized (streamStatsLock) {
            currentTime = System.currentTimeMillis();
            shouldGetNewStats = false;
            if (lastStreamStatsTime == 0) {
                shouldGetNewStats = true;
                lastStreamStatsTime = currentTime;
            } else {
                long diff = currentTime - lastStreamStatsTime;
                if (diff >= 1000L) {
                    shouldGetNewStats = true;
                }
            }
            if (shouldGetNewStats) {
                streamStats = StreamStatsManager.getInstance().getStreamStats();
                lastStreamStatsTime = currentTime;
            }
        }
        return streamStats.clone();
    }
}
