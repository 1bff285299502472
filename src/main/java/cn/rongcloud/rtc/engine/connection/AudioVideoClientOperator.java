package cn.rongcloud.rtc.engine.connection;

/**
 * The call controls an audio/video client offers.
 */
public interface AudioVideoClientOperator {
    void hangup();

    void switchCamera();

    void switchSpeaker(boolean on);

    void muteAudio(boolean mute);

    void muteVideo(boolean mute);

    RongRTCConnectionClient getRongRTCConnection(String userId);
}
