package com.selvovel.glass3.platform.proxy.camera;

/**
 * Camera state reported to a CameraSession's owner.
 */
public interface CameraSessionListener {
    void onCameraOpened();

    void onCameraConnected();

    /** The camera already streams at this size and rate, so the requested ones were not applied. */
    void onCameraAlreadyConnected(int width, int height, int fps);

    void onResolutionChanged(int width, int height, int fps);

    void onCameraClosed();

    void onError(int errorCode);
}
