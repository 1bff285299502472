package com.selvovel.glxss.common.push;

/**
 * What an encoder is asked for: picture size, frame rate and bitrate, audio rate and channels,
 * and whether frames come through an input surface.
 */
public class StreamParam {
    public enum EnCodeType {
        SURFACE
    }

    public EnCodeType mEnCodeType;
    public int width;
    public int height;
    public int frameRate;
    public int videoBitRate;
    public int samplingRate;
    public int mAudioChannel;
}
