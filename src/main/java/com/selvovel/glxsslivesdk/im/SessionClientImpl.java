/*
 * Implements the SDK session client for one session. Text messages, rect marks and recording
 * requests go through the shared ImClient. Video pushing, preview, pictures and stream tweaks go
 * through a StreamClient that streamConfigure creates and releaseSession releases. Most
 * int-returning calls give 0 on success and a fixed non-zero code for states such as not joined or
 * no streamer. Stream events reach the listener and, except rect changes, are reposted to the main
 * thread before the registered LLSessionEventHandler sees them. The usual order is streamConfigure
 * (or pushStream), then startStream, then stopStream, and finally releaseSession.
 */
package com.selvovel.glxsslivesdk.im;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.im.exception.ImFailureException;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLTakePictureCallback;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.stream.LiveParameters;
import com.selvovel.glxsslivesdk.stream.StreamClient;
import com.selvovel.glxsslivesdk.stream.VideoFrame;
import com.selvovel.logger.LLXLog;

import java.util.List;
import java.util.Locale;

/**
 * ---------------------------------------
 * 功   能：供SDK调用的接口类
 * ---------------------------------------
 */
class SessionClientImpl extends LLSessionClient {
    /**
     * Installed as the logger tag by the constructor.
     */
    private static final String TAG = "com.selvovel.glxsslivesdk.im.e";
    //本地视频是否开启
    protected boolean videoEnabled = false;
    //会话信息
    protected LLSessionInfo sessionInfo;
    //会话id
    private String sessionId;
    //上下文
    private Context context;
    //参数
    private ImParameter imParameter;
    //im请求
    private ImClient imClient;
    //用户的回调
    private LLSessionEventHandler eventHandler;
    //是否加入会话了
    private boolean joined;
    //主线程
    private Handler mainHandler;

    //推流模块stremer
    private StreamClient streamer;
    //录制是否已开启
    private boolean recordStarted;

    //stremer的监听
    private StreamClient.StreamListener streamListener = new StreamClient.StreamListener() {
        @Override
        public void onStats(final LLGlxssEventHandler.StreamStats streamStats) {
            // Posting through mainHandler delivers the stats callback on the main thread, whatever
            // thread the streamer reports from.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        eventHandler.onStreamStats(streamStats);
                    }
                }
            });
        }

        @Override
        public void onError(final int connectError, final Exception e) {
            // e.toString() runs inside the posted runnable, so the listener must be given a
            // non-null exception.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        eventHandler.onError(connectError, e.toString());
                    }
                }
            });
            // The preview is stopped right away on the reporting thread; it does not wait for the
            // posted error callback.
            if (streamer != null) {
                streamer.stopPreview();
            }
        }

        @Override
        public void onStarted() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        eventHandler.onStreamPushed();
                    }
                }
            });
        }

        @Override
        public void onRectChanged(LLRect llRect) {
            // Unlike the other events this one is not posted, so onMark runs on whatever thread
            // the streamer calls from.
            if (eventHandler != null) {
                eventHandler.onMark(llRect);
            }
        }

        @Override
        public void onStopped() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        // A stopped stream is reported to the user as onCamerAlready.
                        eventHandler.onCamerAlready();
                    }
                }
            });
        }

        @Override
        public void onEvent(final String userid, final boolean enableVideo) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        // isPushing is checked when the runnable runs on the main thread, so
                        // events that arrive after the streamer is gone or no longer reports
                        // isPaused are dropped.
                        if (isPushing()) {
                            eventHandler.onUserEnableVideo(userid, enableVideo);
                        }
                    }
                }
            });
        }
    };

    protected SessionClientImpl(Context context, String sessionId, LLSessionEventHandler eventHandler, ImParameter imParameter, ImClient imManager) {
        this.eventHandler = eventHandler;
        this.sessionId = sessionId;
        this.context = context;
        this.imParameter = imParameter;
        this.imClient = imManager;
        // Bound to the main looper, so every runnable posted from the listener or stopStream runs
        // on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // A session object is created already joined; only setJoined or releaseSession clears the
        // flag.
        joined = true;
        LLXLog.tag(TAG);
    }

    @Override
    public LLSessionInfo getLLSessionInfo() {
        return sessionInfo;
    }

    @Override
    public String getSessionID() {
        return sessionId;
    }

    @Override
    public boolean isJoined() {
        return joined;
    }

    @Override
    public int sendMsg(String msg) {
        // When not joined, 1104 is both reported through onError and returned, and nothing is
        // sent.
        if (!joined) {
            if (eventHandler != null) {
                eventHandler.onError(1104, "");
            }
            return 1104;
        }
        imClient.sendMessage(sessionId, msg);
        return 0;
    }

    /*************实时画面标记接口，请在本地/本地预览前调用******************/
    @Override
    public int sendMarking(LLRect rect) {
        if (!joined) {
            if (eventHandler != null) {
                eventHandler.onError(1104, "");
            }
            return 1104;
        }
        //是否开启本地摄像头了
        if (videoEnabled) {
            // Once local video is on, marks are refused with 2310 and no error callback is made.
            return 2310;
        }
        imClient.sendMarkRect(rect, sessionId);
        return 0;
    }

    @Override
    public void registerLLSessionEventHandler(LLSessionEventHandler handler) {
        this.eventHandler = handler;
    }

    @Override
    public void unRegisterLLSessionEventHandler(LLSessionEventHandler handler) {
        // The argument is ignored; any registered handler is cleared.
        this.eventHandler = null;
    }

    @Override
    public int showUserPreview(final SurfaceView surfaceview, final String userID) {
        if (isPushing()) {
            // Allowed only while isPushing is true; otherwise 2509 is returned.
            return streamer.setSurfaceView(surfaceview, userID);
        }
        return 2509;
    }

    @Override
    public int streamConfigure(LiveParameters.StreamType streamType, LiveParameters parameters, String appId) {
        //是否进入会话
        if (!joined) {
            LLXLog.e("not join session");
            return 2508;
        }
        //参数的检测
        if (TextUtils.isEmpty(appId)) {
            LLXLog.e("check appID vaule appID is null");
            return 1006;
        }
        // Any earlier streamer is stopped and released before a new one replaces it, so repeated
        // configuration does not leave two streamers holding the camera.
        if (streamer != null) {
            streamer.stopPreview();
            streamer.release();
        }
        streamer = new StreamClient(context);
        int code = streamer.start(streamType, parameters, sessionId, imParameter.userId, appId, streamListener);
        if (code != 0) {
            // Whatever non-zero code streamer.start gives is collapsed into 1002.
            return 1002;
        }
        return 0;
    }

    @Override
    public int pushStream(LiveParameters.StreamType streamType, LiveParameters parameters, String appId) {
        // A non-zero configure result is returned as is. If no streamer exists, startStream returns 2156.
        // parameters must be non-null here.
        int code = streamConfigure(streamType, parameters, appId);
        if (code != 0) {
            return code;
        }
        // videoEnabled is only set here, never cleared, so a push without video keeps the earlier
        // value.
        if (parameters.isEnableVideo) {
            videoEnabled = true;
        }
        return startStream();
    }

    @Override
    public int startStream() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each flag is true when its permission is NOT granted; if either is missing the
            // method throws ImFailureException instead of returning a code. Below API 23 (M) the
            // check is skipped.
            boolean isHasCamPermission = context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            boolean isHasAudioPermission = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            if (isHasCamPermission || isHasAudioPermission) {
                throw new ImFailureException("Camera or audio permission is null");
            }
        }

        if (streamer == null) {
            return 2156;
        }
        // A streamer that reports isPaused is treated as already holding the camera: onError(2500)
        // fires and 2500 is returned without starting.
        if (streamer.isPaused()) {
            if (eventHandler != null) {
                eventHandler.onError(2500, "Camera already useing");
            }
            LLXLog.e("Camera already useing");
            return 2500;
        }

        streamer.startAsync();

        // recordStarted is reset on each start and becomes true only in the record success
        // callback.
        recordStarted = false;
        startRecordIfEnabled();
        return 0;
    }

    /**
     * Requires a streamer; startStream calls it only after its null check.
     */
    protected void startRecordIfEnabled(){
        if (streamer.params.isEnableRecording) {
            // Builds width,height,fps,bitrate; for example 1280 by 720 at 30 fps with bitrate 1500
            // gives 1280,720,30,1500.
            StringBuilder vsetting = new StringBuilder();
            vsetting.append(streamer.params.videoResolution.getWidht());
            vsetting.append("," + streamer.params.videoResolution.getHeight());
            vsetting.append("," + streamer.params.mFps.getValue());
            vsetting.append("," + streamer.params.bitrate);
            String platform;
            // PUBLIC_STREAM selects the agora platform; every other stream type selects blink.
            if (streamer.getStreamType() == LiveParameters.StreamType.PUBLIC_STREAM) {
                platform = "agora";
            } else {
                platform = "blink";
            }
            // Locale.ROOT keeps the lowercase record type name the same on every device locale.
            imClient.startRecord(sessionId, platform, streamer.params.recordType.name().toLowerCase(Locale.ROOT), streamer.params.isMixVideoAndAudio, streamer.getStreamKey(), vsetting.toString(), streamer.params.recordServerType, new ImClient.ResultCallback() {
                @Override
                public void onSuccess(String responseData) {
                    recordStarted = true;
                }

                @Override
                public void onError(int code, String message) {
                    LLXLog.e("start record error:" + message);
                    if (eventHandler != null) {
                        // A failed record start does not stop the stream; the user only gets
                        // warning 2003.
                        eventHandler.onWarning(2003);
                    }
                }
            });
        }
    }

    @Override
    public SurfaceView createVideoView(Context context) {
        // Dereferences streamer without a check, so streamConfigure or pushStream must have run
        // first.
        return streamer.createSurfaceView(context);
    }

    @Override
    public int enableVideo() {
        // videoEnabled changes only when the streamer call returns 0, and that flag decides
        // whether sendMarking is allowed.
        int result = streamer.getAudioBytes();
        if (result == 0) {
            videoEnabled = true;
        }
        return result;
    }

    @Override
    public int enableAudio() {
        return streamer.getVideoBytes();
    }

    @Override
    public int disableVideo() {
        // Clears videoEnabled only on a 0 result, which lets sendMarking work again.
        int result = streamer.getFrameCount();
        if (result == 0) {
            videoEnabled = false;
        }
        return result;
    }

    @Override
    public int disableAudio() {
        return streamer.getDroppedFrames();
    }

    @Override
    public int setEnablePreview(SurfaceView view) {
        // Needs a streamer that reports isRecording; otherwise 2002 is returned, while the
        // SurfaceHolder overload returns 2509 in the same case.
        if (streamer != null && streamer.isRecording()) {
            streamer.setSurface(view);
            return 0;
        }
        return 2002;
    }

    @Override
    public int setPlaybackSignalVolume(int volume) {
        if (streamer != null) {
            return streamer.setBitrate(volume);
        }
        return 2509;
    }

    @Override
    public int takePicture(LLTakePictureCallback listener) {
        if (streamer != null) {
            // A null path is passed on to the streamer. Without a streamer nothing is captured,
            // the listener is not called here, and 0 is still returned.
            return streamer.takePicture(null, listener);
        }
        return 0;
    }

    @Override
    public int takePicture(String path, LLTakePictureCallback listener) {
        if (streamer != null) {
            return streamer.takePicture(path, listener);
        }
        return 0;
    }

    @Override
    public void queryVideoFiles(LLQueryVideoFileModel param, LLOnImCallBack callBack) {
    }

    @Override
    public int deleteVideoFile(String ms) {
        return 0;
    }

    @Override
    public int setEnablePreview(SurfaceHolder holder) {
        if (streamer != null && streamer.isRecording()) {
            streamer.setSurfaceHolder(holder);
            return 0;
        }
        // Same condition as the SurfaceView overload, but the failure code is 2509.
        return 2509;
    }

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return 0;
    }

    @Override
    public int pushExternalVideoFrame(VideoFrame frame) {
        return 0;
    }

    @Override
    public List<String> getRemoteVideoUsers() {
        // Returns null rather than an empty list when no streamer exists.
        List<String> result = null;
        if (streamer != null) {
            result = streamer.getWarnings();
        }
        return result;
    }

    /**
     * 是否处于推流状态
     */
    @Override
    public boolean isPushing() {
        // True only when a streamer exists and it reports isPaused; applyMark, setStreamVolume and
        // startStream test the same state.
        return streamer != null && streamer.isPaused();
    }

    /**
     * 停止本地画面的预览
     */
    @Override
    public void stopPreView() {
        if (streamer != null) {
            // Pauses only a streamer that reports isPlaying, so calling this twice or before
            // starting does nothing.
            if (streamer.isPlaying()) {
                streamer.pause();
            }
        }
    }


    /**
     * 停止推流
     */
    @Override
    public void stopStream() {
        if (streamer != null) {
            // The streamer is stopped but kept, so startStream can reuse it; onStreamStoped is
            // posted only if a streamer existed.
            streamer.stopPreview();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        eventHandler.onStreamStoped();
                    }
                }
            });
        }
    }

    public void clearPreview() {
        // No null check: this needs a configured streamer.
        streamer.resume();
    }

    protected void applyMark(LLRect rect) {
        // Marks are applied only in the same state isPushing reports; otherwise they are silently
        // ignored.
        if (streamer != null && streamer.isPaused()) {
            streamer.updateRect(rect);
        }
    }

    protected void setStreamVolume(int volume) {
        if (streamer != null && streamer.isPaused()) {
            // The volume is ignored unless the streamer exists and reports isPaused.
            streamer.setMode(volume);
        }
    }

    protected void setJoined(boolean joined) {
        this.joined = joined;
    }

    protected LLSessionEventHandler getSessionEventHandler() {
        return eventHandler;
    }

    protected void releaseSession() {
        // The server leave is sent only for a non-empty id while still joined, so a second call
        // sends no second leave.
        if (!TextUtils.isEmpty(sessionId)) {
            if (joined) {
                imClient.leaveSession(sessionId, null);
            }
        }
        // joined is cleared before teardown so later sendMsg, sendMarking and streamConfigure
        // calls fail with their not-joined codes.
        joined = false;
        // stopStream runs before release so the preview is stopped on a live streamer. Nulling it
        // afterwards makes startStream return 2156 until streamConfigure runs again.
        stopStream();
        if (streamer != null) {
            streamer.release();
            streamer = null;
        }
    }

}
