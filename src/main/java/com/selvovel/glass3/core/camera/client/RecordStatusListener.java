package com.selvovel.glass3.core.camera.client;

/**
 * State of a recording the camera makes.
 */
public interface RecordStatusListener {
    void onCameraRecordPrepared();

    void onCameraRecordPaused();

    void onCameraRecordResume();

    void onCameraRecordStoped();

    void onCameraRecordError(int errorCode);
}
