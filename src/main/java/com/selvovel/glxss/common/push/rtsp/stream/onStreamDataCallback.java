package com.selvovel.glxss.common.push.rtsp.stream;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Told what a CameraStream's encoder puts out: its parameter sets once, that video started, and
 * each H.264 access unit.
 */
public interface onStreamDataCallback {
    void onSpsPps(byte[] sps, byte[] pps);

    void onVideoStarted();

    void onH264Data(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
