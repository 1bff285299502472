package com.selvovel.glass3.core.camera.client;

/**
 * Receives each frame of the camera stream as rendered into a view.
 */
public interface IRenderFrameCallback {
    void onFrameAvailable(byte[] frame, int width, int height);
}
