package cn.rongcloud.rtc;

import java.util.HashMap;

/**
 * The engine's events for the application, which overrides those it needs; the others do nothing.
 * Signalling events arrive on the main thread.
 */
public abstract class RongRTCEngineEventHandler {

    /**
     * 5005 joined, 5006 join refused, 5007 keep-alive lost, 5008 not connected, 3006 DNS failed,
     * 6000 no server left, 50061 quic refused, 5003 media init failed; other codes come from
     * RongRTCResponseCode.
     */
    public void onConnectionStateChanged(int code) {
    }

    public void onLeaveComplete(boolean success) {
    }

    /**
     * The whiteboard address, or "" when there is none.
     */
    public void onWhiteBoardURL(String url) {
    }

    public void onUserJoined(String userId, String userName, RongRTCEngine.UserType type, long talkType, int screenSharingStatus) {
    }

    public void onUserLeft(String userId) {
    }

    public void onNotifyCreateWhiteBoard(String userId) {
    }

    public void onNotifySharingScreen(String userId, boolean isSharing) {
    }

    public void onNotifyUserVideoCreated(String userId, String userName, RongRTCEngine.UserType type, long talkType, int screenSharingStatus) {
    }

    public void OnNotifyUserVideoDestroyed(String userId) {
    }

    public void onNotifyControlAudioVideoDevice(String userId, RongRTCEngine.RongRTCDeviceType type, boolean isOpen) {
    }

    public void onControlAudioVideoDevice(int code) {
    }

    public void onStartCaptureResult(int code) {
    }

    public void onNotifyHeadsetState(int headsetType, boolean plugged) {
    }

    public void onNetworkSentLost(int lossRate) {
    }

    public void onNetworkReceiveLost(int lossRate) {
    }

    /**
     * The audio level (0 to 9) received from each user, by user id.
     */
    public void onAudioReceivedLevel(HashMap<String, String> levels) {
    }

    public void onAudioInputLevel(String level) {
    }
}
