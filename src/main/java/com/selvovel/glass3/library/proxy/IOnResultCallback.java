package com.selvovel.glass3.library.proxy;

/**
 * Receives a frame the device sent for a registered data type.
 */
public interface IOnResultCallback {
    void onFrameAvailable(byte[] frame);
}
