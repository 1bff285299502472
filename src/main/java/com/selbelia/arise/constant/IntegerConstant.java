/*
 * Holds the recording-length cap; 60 * 60 * 1000 evaluates to 3,600,000.
 */
package com.selbelia.arise.constant;

public interface IntegerConstant {
    /**
     * 录制视频控制最大时长为3600s
     */
    int MAX_LENGTH_OF_RECORDING = 60 * 60 * 1000;
}
