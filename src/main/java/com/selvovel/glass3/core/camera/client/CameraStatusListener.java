package com.selvovel.glass3.core.camera.client;

/**
 * State changes of a glasses camera.
 */
public interface CameraStatusListener {
    void onCameraOpened();

    void onCameraConnected();

    void onCameraDisconnected();

    void onCameraClosed();

    void onError(int errorCode);
}
