/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: a source of video frames, handed to the VideoSource it feeds when
 * the source is made.
 */
package cn.rongcloud.rtc.core;

public interface VideoCapturer {
    void initialize(VideoSource source);

    void startCapture(int width, int height, int framerate);

    void stopCapture();
}
