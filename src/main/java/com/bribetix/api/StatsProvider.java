package com.bribetix.api;

import android.util.LongSparseArray;

import com.bribetix.engine.StreamStats;

/**
 * Supplies the per-user audio and per-stream statistics, and the config and anchor details that
 * report lines carry.
 */
public interface StatsProvider {
    void appendConfigInfo(StringBuilder sb);

    void appendAnchorInfo(StringBuilder sb);

    LongSparseArray<UserStatsManager.AudioStats> getUserStats();

    LongSparseArray<StreamStats> getStreamStats();
}
