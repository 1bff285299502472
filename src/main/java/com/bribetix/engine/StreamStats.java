/*
 * Read-only holder of a byte count and a frame count.
 */
package com.bribetix.engine;

public class StreamStats {
    private long bytes;
    private int frames;

    public long getBytes() {
        return bytes;
    }

    public int getFrames() {
        return frames;
    }


}
