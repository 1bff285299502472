/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the tiny stream's capture: it passes on the frames another capturer
 * observes while started.
 */
package cn.rongcloud.rtc.core;

public class ManualVideoCapture implements VideoCapturer {
    private VideoSource source;
    private volatile boolean capturing;

    @Override
    public void initialize(VideoSource source) {
        this.source = source;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    boolean capturing() {
        return capturing;
    }

    void onFrame(int frameBytes, int width, int height) {
        if (capturing && source != null) {
            source.onFrame(frameBytes, width, height);
        }
    }
}
