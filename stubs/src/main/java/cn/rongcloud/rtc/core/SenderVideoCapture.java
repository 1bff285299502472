/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the capturer for frames the application sends itself
 * (RongRTCVideoSender); while started, each frame goes to the source and the manual capture. A
 * texture frame counts as a w x h I420 frame.
 */
package cn.rongcloud.rtc.core;

public class SenderVideoCapture extends ManualVideoCapture implements CameraVideoCapturer {
    private ManualVideoCapture manual;

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        handler.onCameraSwitchError("frames come from the application, not a camera");
    }

    @Override
    public void setManualCaptureDataObserver(ManualVideoCapture observer) {
        manual = observer;
    }

    public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation) {
        deliver(data.length, width, height);
    }

    public void onTextureFrameCaptured(int oesTextureId, int width, int height, float[] transformMatrix, int rotation, long timestampNs) {
        deliver(width * height * 3 / 2, width, height);
    }

    private void deliver(int frameBytes, int width, int height) {
        onFrame(frameBytes, width, height);
        if (manual != null && capturing()) {
            manual.onFrame(frameBytes, width, height);
        }
    }
}
