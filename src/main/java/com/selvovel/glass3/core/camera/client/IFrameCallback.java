package com.selvovel.glass3.core.camera.client;

/**
 * Receives each camera frame.
 */
public interface IFrameCallback {
    void onFrameAvailable(byte[] frame);
}
