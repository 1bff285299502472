package com.selvovel.glass3.library.ai.callbacks;

/**
 * Receives the result frames of one AI service instance (bytes 1 and 2 of a frame name it).
 */
public interface IOnAiResultCallback {
    void onFrameAvailable(int instanceId, int serviceId, byte[] frame);
}
