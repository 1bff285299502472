package com.bribetix.e;

import com.bribetix.bean.LocalAudioStats;
import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.LogRecord;
import com.bribetix.bean.MediaInfo;
import com.bribetix.bean.RemoteAudioStats;
import com.bribetix.bean.RemoteVideoStats;
import com.bribetix.bean.VideoFrame;
import com.bribetix.callback.EngineEventHandler;
import com.bribetix.engine.GlobalConfig;

/**
 * The engine event handler that applications extend: each EngineEventHandler callback they may
 * care about arrives at one of the short a(...) methods, which do nothing unless overridden; the
 * other callbacks are ignored.
 */
public abstract class b_2 implements EngineEventHandler {

    /** Joined the channel of that name as uid. */
    public void a(String channel, long uid) {
    }

    /** A user's video was muted or unmuted. */
    public void a(long uid, boolean muted) {
    }

    /** A user's state changed, e.g. on joining. */
    public void a(long uid, int state) {
    }

    public void a(RemoteVideoStats stats) {
    }

    /** Traffic of the last reporting round. */
    public void a(MediaInfo info) {
    }

    public void a(LocalVideoStats stats) {
    }

    /** The connection to the server was lost. */
    public void a() {
    }

    /** An engine error. */
    public void a(int errorCode) {
    }

    /** The first local video frame, of that size. */
    public void a(int width, int height) {
    }

    /** The first video frame of a remote user, of that size. */
    public void a(long uid, int width, int height) {
    }

    @Override
    public void onCode(int errorType) {
        a(errorType);
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onUserState(long userId, int Anchor_State_Closed) {
        a(userId, Anchor_State_Closed);
    }

    @Override
    public void onMessage(String info) {
    }

    @Override
    public void onUserEvent2(long userId, int error, int errorType) {
    }

    @Override
    public void onUserMuted(long userId, boolean type) {
        a(userId, type);
    }

    @Override
    public void onInfo(String action, String value) {
    }

    @Override
    public void onUserCode(long userID, int type) {
    }

    @Override
    public void onWarning(int warning) {
    }

    @Override
    public void onLinkChanged(long userAid, long userBid) {
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats event) {
        a(event);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats event) {
        a(event);
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats event) {
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats event) {
    }

    @Override
    public void onRoomJoined(long uuid, long anchorID) {
        a(GlobalConfig.roomName, uuid);
    }

    @Override
    public void onDisconnectServer() {
        a();
    }

    @Override
    public void onReport(long uid, LogRecord event) {
    }

    @Override
    public void onReportWithCode(LogRecord event, int code) {
    }

    @Override
    public void onAnchorEnter(long anchorID, long anchorIDGroupID, String anchorDeviceID, int state) {
    }

    @Override
    public void onUserVideoState(long uuid, int state) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        a(width, height);
    }

    @Override
    public void onUserVideoSize(long uuid, int width, int height) {
        a(uuid, width, height);
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onUserRoleChanged(long uuid, long anchorID, int type) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onAudioData(byte[] data, int streamType, int dataLength, int sampleRate) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onMediaInfo(MediaInfo event) {
        a(event);
    }

    @Override
    public void onMediaInfoUpdate(MediaInfo event) {
    }

    @Override
    public void onTimedInfo(String info, long time) {
    }

    @Override
    public void onTextInfo(String info) {
    }

    @Override
    public void onVideoData(byte[] data, int streamType, int dataLength, int sampleRate) {
    }

    @Override
    public void onVideoFrame(VideoFrame v) {
    }

    @Override
    public void onCount(int count) {
    }

    @Override
    public void onReleased() {
    }

    @Override
    public void onUserInfo(long userId, String name, String avatar) {
    }

    @Override
    public void onUserSize(long userId, int width, int height) {
    }

    @Override
    public void onUserVisibility(long userId, boolean showVideo) {
    }

    @Override
    public void onUserVideoFrame(long uuid, VideoFrame event) {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onUserEnabled(long userId, boolean enabled) {
    }

    @Override
    public void onEvent(String event, int code) {
    }

    @Override
    public void onTimedEvent(String event, long time) {
    }
}
