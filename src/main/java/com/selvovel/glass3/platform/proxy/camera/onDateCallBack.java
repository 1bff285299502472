package com.selvovel.glass3.platform.proxy.camera;

/**
 * Receives a session's copy of each camera frame from CameraProxy.
 */
interface onDateCallBack {
    void onFrame(byte[] data);
}
