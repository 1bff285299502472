package cn.rongcloud.rtc;

/**
 * The application's listener for video frames, kept by RongRTCEngine.setVideoFrameListener.
 */
public interface RongRTCEngineVideoFrameListener {
}
