/*
 * Mutable per-stream state built from a user id and a stream type, holding level, mute, pause,
 * lock and timestamp values that callers set and read.
 */
package com.bribetix.engine;

public class StreamStatus {
    private long uid;
    private int type;
    private boolean active;
    private int level;
    private boolean muted;
    private boolean paused;
    /**
     * Starts at 10 and nothing in the class changes it, so getMaxRetries returns 10.
     */
    private int maxRetries = 10;
    private boolean locked;
    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public StreamStatus(long uid, int streamType) {
        this.uid = uid;
        this.type = streamType;
    }

    public long getUid() {
        return uid;
    }

    public boolean isActive() {
        return active;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int set) {
        level = set;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean set) {
        muted = set;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean set) {
        paused = set;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean set) {
        locked = set;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
