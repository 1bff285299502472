/*
 * Callback contract through which engine events reach the application: room and user state, errors
 * and warnings, audio and video statistics, raw audio and video data, and start, pause and stop
 * state changes. The interface has no default methods, so every implementer must supply all of
 * them, even ones it ignores.
 */
package com.bribetix.callback;

import com.bribetix.bean.LocalAudioStats;
import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.LogRecord;
import com.bribetix.bean.MediaInfo;
import com.bribetix.bean.RemoteAudioStats;
import com.bribetix.bean.RemoteVideoStats;
import com.bribetix.bean.VideoFrame;

public interface EngineEventHandler {

    void onCode(int errorType);

    void onClosed();

    /**
     * The second parameter is named Anchor_State_Closed, but it is an ordinary int state passed on
     * each call.
     */
    void onUserState(long userId, int Anchor_State_Closed);

    void onMessage(String info);

    void onUserEvent2(long userId, int error, int errorType);

    void onUserMuted(long userId, boolean type);

    void onInfo(String action, String value);

    void onUserCode(long userID, int type);

    void onWarning(int warning);

    void onLinkChanged(long userAid, long userBid);

    void onRemoteVideoStats(RemoteVideoStats event);

    /**
     * onLocalVideoStats, onLocalAudioStats and onRemoteAudioStats receive Parcelable beans that
     * can be put into a Bundle or Intent as they arrive.
     */
    void onLocalVideoStats(LocalVideoStats event);

    void onLocalAudioStats(LocalAudioStats event);

    void onRemoteAudioStats(RemoteAudioStats event);

    void onRoomJoined(long uuid, long anchorID);

    void onDisconnectServer();

    /**
     * onReport ties a LogRecord to a user ID, while onReportWithCode pairs it with a separate code
     * instead.
     */
    void onReport(long uid, LogRecord event);

    void onReportWithCode(LogRecord event, int code);

    void onAnchorEnter(long anchorID, long anchorIDGroupID, String anchorDeviceID, int state);

    void onUserVideoState(long uuid, int state);

    void onVideoSizeChanged(int width, int height);

    void onUserVideoSize(long uuid, int width, int height);

    void onInitialized();

    void onUserRoleChanged(long uuid, long anchorID, int type);

    void onStarted();

    void onStopped();

    /**
     * onAudioData and onVideoData share one signature; dataLength is passed beside the array
     * rather than taken from it.
     */
    void onAudioData(byte[] data, int streamType, int dataLength, int sampleRate);

    void onStateChanged(int state);

    void onProgress(int progress);

    void onMediaInfo(MediaInfo event);

    void onMediaInfoUpdate(MediaInfo event);

    void onTimedInfo(String info, long time);

    void onTextInfo(String info);

    void onVideoData(byte[] data, int streamType, int dataLength, int sampleRate);

    void onVideoFrame(VideoFrame v);

    void onCount(int count);

    void onReleased();

    void onUserInfo(long userId, String name, String avatar);

    void onUserSize(long userId, int width, int height);

    void onUserVisibility(long userId, boolean showVideo);

    void onUserVideoFrame(long uuid, VideoFrame event);

    void onResumed();

    void onPaused();

    void onUserEnabled(long userId, boolean enabled);

    void onEvent(String event, int code);

    void onTimedEvent(String event, long time);
}
