/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: a capturer that can switch cameras and also hands its frames to a
 * manual (tiny-stream) capture.
 */
package cn.rongcloud.rtc.core;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);
    }

    interface CameraEventsHandler {
    }

    void switchCamera(CameraSwitchHandler handler);

    void setManualCaptureDataObserver(ManualVideoCapture observer);
}
