package com.selvovel.glass3.library.camera.entity;

/**
 * A preview size the camera offers: its format and index, width and height, and the frame
 * interval range.
 */
public class Size {
    public int type;
    public int frameType;
    public int index;
    public int width;
    public int height;
    public int minInterval;
    public int maxInterval;
    public int step;

    public Size(int type, int frameType, int index, int width, int height, int minInterval, int maxInterval, int step) {
        this.type = type;
        this.frameType = frameType;
        this.index = index;
        this.width = width;
        this.height = height;
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        this.step = step;
    }

    /**
     * The frame rate this size runs at: the low end of its range.
     */
    public float getCurrentFrameRate() {
        return minInterval;
    }
}
