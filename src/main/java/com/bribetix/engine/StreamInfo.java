package com.bribetix.engine;

/**
 * One stream of a user, known by its stream key.
 */
public class StreamInfo {
    private final String streamKey;

    public StreamInfo(String streamKey) {
        this.streamKey = streamKey;
    }

    public String getStreamKey() {
        return streamKey;
    }
}
