/*
 * Gives the app one entry point to a real-time audio/video session by forwarding calls to
 * RongRTCContext, its audio-video client and its signalling manager. Static setup (init,
 * setVOIPServerAddress, setCertificate) writes shared static state. The singleton instance then
 * drives joining, leaving, capture, devices and roles. Most settings go into the static
 * RongRTCContext.ConfigParameter fields, which later calls such as joinChannel, changeVideoSize
 * and setVideoMode read, so parameters should be set before joining. Signalling join work is
 * queued on a shared LooperExecutor and view binding is posted to the main thread; the remaining
 * calls run on the caller's thread. The nested enums supply the integer codes passed to the
 * signalling manager.
 */
package cn.rongcloud.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import cn.rongcloud.rtc.core.voiceengine.BuildInfo;
import cn.rongcloud.rtc.engine.binstack.util.FileLogUtil;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.NetworkUtils;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCUtils;
import cn.rongcloud.rtc.engine.connection.RongRTCAudioSender;
import cn.rongcloud.rtc.engine.connection.RongRTCVideoSender;
import cn.rongcloud.rtc.engine.context.RongRTCContext;
import cn.rongcloud.rtc.engine.signal.SignalSnifferManager;
import cn.rongcloud.rtc.engine.signal.SignalTransferManager;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The instance holds only the event handlers and the two sender objects; all other engine state is
 * static here or lives in RongRTCContext, so it outlives leaveChannel.
 */
public class RongRTCEngine {

    /**
     * 线程管理
     */
    private static LooperExecutor looperExecutor = new LooperExecutor();

    /**
     * 日志标签
     */
    private static String TAG = RongRTCEngine.class.getSimpleName();
    /**
     * Starts false and changes only through the KEY_TINYSTREAMENABLED entry of setVideoParameters;
     * because it is static, it keeps its value across sessions.
     */
    private static boolean createTinyStreamEnabled = false;
    /**
     * 单例
     */
    private static RongRTCEngine instance = null;
    /**
     * 视频发送类，建议使用单例
     */
    private RongRTCVideoSender rongRTCVideoSender;
    /**
     * 音频发送类，建议使用单例
     */
    private RongRTCAudioSender rongRTCAudioSender;
    /**
     * 连接状态监听类
     */
    private RongRTCEngineEventHandler handler = null;
    /**
     * 频道管理事件监听类
     */
    private RongRTCEngineChannelManageEventHandler channelManageEventHandler = null;
    /**
     * 远端视频事件的监听类
     */
    private RongRTCEngineVideoFrameListener videoFrameListener = null;

    /**
     * Private so the only way to get an engine is getInstance, or init, which calls it.
     */
    private RongRTCEngine() {}

    /**
     * Static so other components can read the tiny-stream flag without holding the engine
     * instance.
     */
    public static boolean getCreateTinyStreamEnabledState() {
        return createTinyStreamEnabled;
    }


    /**
     * 获取RongRTCEngine实例对象
     *
     * @return RongRTCEngine
     */
    public static RongRTCEngine getInstance() {
        // The executor start is requested on every call, before the instance is handed out, so
        // work queued later by joinChannel has a running looper to land on.
        looperExecutor.requestStart();
        // Created lazily on the first call and reused afterwards, so handlers and senders set on
        // it persist between calls.
        if (instance == null) {
            instance = new RongRTCEngine();
        }
        return instance;
    }


    /**
     * 初始化引擎
     *
     * @param application 应用context
     * @param url         信令服务器地址
     */
    public static synchronized RongRTCEngine init(Context application, String url) {
        looperExecutor.requestStart();
        // The context is initialised only while appContext is still null, so a repeated init keeps
        // the first Context and only the server address changes.
        if (RongRTCContext.getInstance() != null) {
            if (RongRTCContext.appContext == null) {
                RongRTCContext.getInstance().initial(application);
            }
        } else {
            RongRTCContext.getInstance().initial(application);
        }
        // The address is applied on every init call, so calling init again with another url
        // repoints both signalling and logging while the context stays as it was.
        setVOIPServerAddress(url);
        return getInstance();
    }

    /**
     * 设置信令和日志地址
     *
     * @param url 信令和日志服务地址
     */
    public static void setVOIPServerAddress(String url) {
        // The chained assignment gives the log sniffer and the signal transfer manager the same
        // value, namely whatever VOIPServerAddressConfig returns for url.
        SignalSnifferManager.snifferServerUrl = SignalTransferManager.cmpServerUrl = NetworkUtils.VOIPServerAddressConfig(url);
    }

    /**
     * 设置用于私有化部署的证书文件流
     *
     * @param signalCertificate 用于SSL连接的信令服务证书文件流
     * @param logCertificate    用于SSL连接的日志服务证书文件流
     */
    public static void setCertificate(InputStream signalCertificate,
                                      InputStream logCertificate) {
        // Only the stream references are stored in the two static fields; nothing here reads,
        // copies or closes them.
        SignalTransferManager.certificate = signalCertificate;
        SignalSnifferManager.certificate = logCertificate;
    }

    /**
     * 设置RongRTCEngine事件回调
     */
    public void setRongRTCEngineEventHandler(RongRTCEngineEventHandler handler) {
        // Stored as given; null is accepted and simply replaces any earlier handler.
        this.handler = handler;
    }

    /**
     * Reachable only from inside this class; until it is called, getChannelManageEventHandler
     * returns null.
     */
    private void setChannelManageEventHandler(RongRTCEngineChannelManageEventHandler managerEventHandler) {
        this.channelManageEventHandler = managerEventHandler;
    }

    /**
     * 获取RongRTCEngine事件回调
     *
     * @return RongRTCEngineEventHandler
     */
    public RongRTCEngineEventHandler getRongRTCEngineEventHandler() {
        return this.handler;
    }

    public RongRTCEngineChannelManageEventHandler getChannelManageEventHandler() {

        return this.channelManageEventHandler;
    }

    /**
     * 设置VideoFrame回调
     */
    public void setVideoFrameListener(RongRTCEngineVideoFrameListener videoFrameListener) {
        // Kept on the singleton, so the listener stays registered across leaveChannel until it is
        // replaced.
        this.videoFrameListener = videoFrameListener;
    }

    /**
     * 获取VideoFrame回调
     */
    public RongRTCEngineVideoFrameListener getVideoFrameListener() {
        return this.videoFrameListener;
    }

    /**
     * 介绍：设置相关的视频参数
     *
     * @param map 传入参数
     *            Key : RongRTCEngine.ParameterKey.KEY_IS_AUDIO_ONLY
     *            Value :Boolean
     *            描述 ：设置是否为音频聊天模式
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_VIDEO_PROFILE
     *            Value : RongRTCVideoProfile
     *            描述 ：设置视频质量
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_VIDEO_CODECS
     *            Value : RongRTCVideoCodecs
     *            描述 ：设置视频编码格式
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_VIDEO_MAX_RATE
     *            Value : Integer
     *            描述 ：设置视频最大码率
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_VIDEO_MIN_RATE
     *            Value : Integer
     *            描述 ：设置视频最小码率
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_USER_TYPE
     *            Value : UserType
     *            描述 ：设置用户类型
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_MEDIA_ID
     *            Value : Boolean
     *            描述：设置是否使用媒体 ID
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_IS_SRTP_USED
     *            Value : Boolean
     *            描述：设置是否开启SRTP加密通话功能
     *            <p>
     *            Key : RongRTCEngine.ParameterKey.KEY_TINYSTREAMENABLED
     *            Value : Boolean
     *            描述：设置是否开启小流相关功能
     */
    public void setVideoParameters(Map<String, Object> map) {
        // Each entry is handled inside its own try block. A wrong value type (ClassCastException)
        // or a null Boolean or Integer (NullPointerException on unboxing) is printed and skipped
        // while the other entries still apply. Keys with no branch are ignored.
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            try {
                Map.Entry entry = (Map.Entry) iter.next();
                if (RongRTCEngine.ParameterKey.KEY_IS_AUDIO_ONLY.equals(entry.getKey())) {
                    RongRTCContext.ConfigParameter.isAudioOnly = ((Boolean) entry.getValue());
                } else if (RongRTCEngine.ParameterKey.KEY_VIDEO_PROFILE.equals(entry.getKey())) {
                    // One profile writes both ConfigParameter and the RongRTCUtils bounds. For
                    // example, RONGRTC_VIDEO_PROFILE_480P_30f_1 sets width 480, height 640 and fps
                    // 30, and 480 by 640 becomes the ceiling that changeVideoSize checks.
                    RongRTCVideoProfile profile = (RongRTCVideoProfile) entry.getValue();
                    RongRTCContext.ConfigParameter.videoWidth = profile.getVideoWidth();
                    RongRTCContext.ConfigParameter.videoHeight = profile.getVideoHeight();
                    RongRTCContext.ConfigParameter.videoFps = profile.getVideoFps();
                    RongRTCUtils.ProfileVideoHeight = RongRTCContext.ConfigParameter.videoHeight;
                    RongRTCUtils.ProfileVideoWidth = RongRTCContext.ConfigParameter.videoWidth;
                } else if (RongRTCEngine.ParameterKey.KEY_VIDEO_MAX_RATE.equals(entry.getKey())) {
                    // The cast unboxes an Integer. A Long or other boxed number throws
                    // ClassCastException, so that rate is skipped and the previous value stays.
                    RongRTCContext.ConfigParameter.maxRate = ((int) entry.getValue());
                } else if (RongRTCEngine.ParameterKey.KEY_VIDEO_MIN_RATE.equals(entry.getKey())) {
                    RongRTCContext.ConfigParameter.minRate = ((int) entry.getValue());
                } else if (RongRTCEngine.ParameterKey.KEY_USER_TYPE.equals(entry.getKey())) {
                    RongRTCContext.ConfigParameter.userType = ((RongRTCEngine.UserType) entry.getValue());
                } else if (RongRTCEngine.ParameterKey.KEY_VIDEO_CODECS.equals(entry.getKey())) {
                    RongRTCEngine.RongRTCVideoCodecs codecs = (RongRTCEngine.RongRTCVideoCodecs) entry.getValue();
                    // Only VP8 maps to "VP8"; H264, and also a null value (which fails the
                    // identity test), map to "H264".
                    if (codecs == RongRTCVideoCodecs.VP8) {
                        RongRTCContext.ConfigParameter.connectionCodecs = "VP8";
                    } else {
                        RongRTCContext.ConfigParameter.connectionCodecs = "H264";
                    }
                } else if (RongRTCEngine.ParameterKey.KEY_MEDIA_ID.equals(entry.getKey())) {
                    RongRTCContext.ConfigParameter.hasMediaId = ((Boolean) entry.getValue());
                } else if (RongRTCEngine.ParameterKey.KEY_IS_SRTP_USED.equals(entry.getKey())) {
                    RongRTCContext.ConfigParameter.isSRTP = ((Boolean) entry.getValue());
                } else if (RongRTCEngine.ParameterKey.KEY_TINYSTREAMENABLED.equals(entry.getKey())) {
                    // The only key that writes engine state instead of ConfigParameter, which is
                    // why getCreateTinyStreamEnabledState reads it from here.
                    createTinyStreamEnabled = ((Boolean) entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes only the live capture format. ConfigParameter and the RongRTCUtils bounds are not
     * updated. Without an audio-video client nothing happens.
     */
    public void adaptOutputFormat(RongRTCVideoProfile profile) {
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().changeCaptureFormat(profile.videoWidth, profile.videoHeight, profile.videoFps);
        }
    }

    /**
     * Accepts only profiles no larger in either dimension than the last profile set through
     * setVideoParameters, so this can shrink or keep the size. After 720P (720 by 1280),
     * 480P_30f_1 (480 by 640) passes, but 1080P (1080 by 1920) is rejected and logged.
     */
    public void changeVideoSize(RongRTCVideoProfile videoProfile) {
        if (videoProfile == null ||
                videoProfile.getVideoWidth() > RongRTCUtils.ProfileVideoWidth ||
                videoProfile.getVideoHeight() > RongRTCUtils.ProfileVideoHeight) {
            FinLog.e("videoProfile is null or is the same with previous settings");
            return;
        }
        // The new size is stored in ConfigParameter even when no audio-video client exists yet.
        RongRTCContext.ConfigParameter.videoWidth = videoProfile.getVideoWidth();
        RongRTCContext.ConfigParameter.videoHeight = videoProfile.getVideoHeight();
        RongRTCContext.ConfigParameter.videoFps = videoProfile.getVideoFps();
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            // The capture format changes first, and the tiny video track is adjusted afterwards,
            // against the new size.
            RongRTCContext.getInstance().getAudioVideoClient().changeCaptureFormat(RongRTCContext.ConfigParameter.videoWidth, RongRTCContext.ConfigParameter.videoHeight, RongRTCContext.ConfigParameter.videoFps);
            RongRTCContext.getInstance().getAudioVideoClient().changeTinyVideoTrack();
        }
    }

    /**
     * 介绍：加入房间，可以设置参数响应加入房间的回调
     *
     * @param uid            userID:用户标示，具有唯一性
     * @param name           用户名
     * @param token          RTCtoken
     * @param connectChannel 频道标示
     */
    public void joinChannel(final String uid, final String name, final String token, final String connectChannel) {
        // userID is stored before the permission check, so a denied check still leaves it set for
        // setVideoMode to read.
        RongRTCContext.ConfigParameter.userID = uid;
        // The channel id that reaches the signalling manager is the current connectionMode string
        // directly concatenated with the caller's channel id.
        final String newChannelId = RongRTCContext.ConfigParameter.connectionMode + connectChannel;
        // A failed permission check returns silently: no stream is created and no join is sent.
        if (!BuildInfo.checkSelfPermission()) {
            return;
        }
        // The local stream is built synchronously only for a non-empty uid; an empty uid skips it
        // but still queues the signalling join.
        if (!TextUtils.isEmpty(uid)) {
            if (RongRTCContext.getInstance().getAudioVideoClient() == null) {
                RongRTCContext.getInstance().initialAudioVideoClient();
            }
            RongRTCContext.getInstance().getAudioVideoClient().createLocalMediaStream(uid);
        }
        // The join is queued on the shared looper, so it runs after local stream creation and off
        // the caller's thread. The manager is looked up when the task runs, not when it is queued.
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (RongRTCContext.getInstance().getSingleManager() != null) {
                    RongRTCContext.getInstance().getSingleManager().joinChannel(uid, name, token, newChannelId);
                }
            }
        });
    }

    /**
     * 初始化视频
     **/
    public void initialAudioVideoClient() {
        RongRTCContext.getInstance().initialAudioVideoClient();
    }

    /**
     * 介绍：退出房间
     */
    public void leaveChannel() {
        FinLog.d(TAG, "begin leaveChannel!");
        RongRTCContext.ConfigParameter.isWhiteBoardExist = false;
        // Clears the orientation values that setCameraOrientation stores, so they do not carry
        // into the next session.
        RongRTCContext.ConfigParameter.cameraDisplayOrientation = 0;
        RongRTCContext.ConfigParameter.frameOrientation = -1;
        // Teardown order: leave signalling, release the renderers, clear the user list and hang
        // up, drop the video sender, then release the audio-video client.
        if (RongRTCContext.getInstance().getSingleManager() != null) {
            RongRTCContext.getInstance().getSingleManager().leaveChannel();
        }
        if (RongRTCVideoViewManager.getInstance() != null) {
            RongRTCVideoViewManager.getInstance().releaseAllRenders();
        }
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().clearConnectedUserList();
            RongRTCContext.getInstance().getAudioVideoClient().hangup();
        }
        // The video sender is dropped so that the next createVideoSender builds a new one with new
        // dimensions; the audio sender is kept, so createAudioSender keeps returning the old
        // object.
        if (rongRTCVideoSender != null) {
            rongRTCVideoSender = null;
        }
        // Called whether or not a client existed, after hangup has run on it.
        RongRTCContext.getInstance().releaseAudioVideoClient();
        FinLog.d(TAG, "end leaveChannel!");
    }

    public void switchCamera() {
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().switchCamera();
        }
    }

    /**
     * 介绍：关闭本地视频
     */
    public void closeLocalVideo(boolean isClose) {
        // The audio-only flag is written even with no client. The mute and the device signal are
        // sent only when a client exists, with the camera reported open exactly when isClose is
        // false.
        RongRTCContext.ConfigParameter.isAudioOnly = isClose;
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().muteVideo(isClose);
            controlAudioVideoDevice(RongRTCDeviceType.Camera, !isClose);
        }
    }


    /**
     * 介绍：设置麦克风
     */
    public void muteMicrophone(boolean isClose) {
        // Same pattern as closeLocalVideo but with no ConfigParameter flag: mute locally, then
        // report the microphone state through controlAudioVideoDevice.
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().muteAudio(isClose);
            controlAudioVideoDevice(RongRTCDeviceType.Microphone, !isClose);
        }
    }

    /**
     * 介绍：设置本地视频显示
     *
     * @param localVideo 本地视频占位view
     */
    public void setLocalVideoView(final SurfaceView localVideo) {
        // Unlike setRemoteVideoView, binding the local view requires the permission check. Any
        // SurfaceView that is not a RongRTCVideoView is ignored without a log.
        if (!BuildInfo.checkSelfPermission()) {
            return;
        }
        if (localVideo instanceof RongRTCVideoView) {
            // The renderer is attached on the main thread, whichever thread called this.
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    RongRTCVideoViewManager.getInstance().setLocalRender((RongRTCVideoView) localVideo);
                }
            });
        }
    }

    /**
     * 介绍：设置远程视频显示
     *
     * @param remoteVideo 远程视频占位view
     * @param uid         用户的userID，具有唯一性
     */
    public void setRemoteVideoView(final SurfaceView remoteVideo, final String uid) {
        // No permission check here; the remote renderer is bound on the main thread under the
        // given uid, and other SurfaceView types are ignored.
        if (remoteVideo instanceof RongRTCVideoView) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    RongRTCVideoViewManager.getInstance().setRemoteRender((RongRTCVideoView) remoteVideo, uid);
                }
            });
        }
    }

    /**
     * 介绍：设置视频显示模式
     *
     * @param enumMode VideoModeSmooth：流畅模式
     *                 VideoModeHighresolution：高清模式
     */
    public void setVideoMode(TEnumVideoMode enumMode) {
        // The mode is recorded before any renegotiation, so it is kept even if the offer fails.
        RongRTCUtils.setVideoMode(enumMode);
        if (!TextUtils.isEmpty(RongRTCContext.ConfigParameter.userID)) {
            try {
                // Renegotiates by creating an offer on the connection keyed by the local userID,
                // reusing that connection's own streamtype. A missing client or connection throws,
                // and the exception is printed and swallowed.
                RongRTCContext.getInstance().getAudioVideoClient().getRongRTCConnection(RongRTCContext.ConfigParameter.userID).createOffer(false, RongRTCContext.getInstance().getAudioVideoClient().getRongRTCConnection(RongRTCContext.ConfigParameter.userID).streamtype);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // An empty userID means joinChannel has not stored one yet; only an error is logged.
            FinLog.e("The userId of the setVideoMode method can not be empty!");
        }
    }

    /**
     * 介绍：请求获取白板url
     */
    public void requestWhiteBoardURL() {
        if (RongRTCContext.getInstance().getSingleManager() != null) {
            RongRTCContext.getInstance().getSingleManager().requestWhiteBoardURL();
        }
    }


    /**
     * The returned view is the type that setLocalVideoView and setRemoteVideoView actually bind.
     */
    public static RongRTCVideoView createVideoView(Context context) {
        return new RongRTCVideoView(context);
    }


    /**
     * 介绍：开始捕获音视频
     */
    public void startCapture() {
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().startCapture();
        }
    }

    /**
     * 介绍：停止捕获音视频
     */
    public void stopCapture() {
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().stopCapture();
        }
    }

    /**
     * 获取音频管理类
     */
    private AudioManager getAudioManager() {
        // Null until the context has an application Context, which makes setEnableSpeakerphone a
        // no-op before init.
        if (RongRTCContext.appContext == null) {
            return null;
        }
        return ((AudioManager) RongRTCContext.appContext.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * 设置扬声器开关
     */
    public void setEnableSpeakerphone(boolean isEnable) {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(isEnable);
        }
    }

    /**
     * 是否发送丢包率
     */
    public void enableSendLostReport(boolean isEnable) {
        if (isEnable) {
            // Only stored in ConfigParameter; nothing in this class reads it.
            RongRTCContext.ConfigParameter.enableSendLostReport = true;
        } else {
            RongRTCContext.ConfigParameter.enableSendLostReport = false;
        }
    }

    /**
     * 开启日志，并保存至指定路径
     *
     * @param logFilePath 日志保存路径
     */
    public void setRongRTCLog(String logFilePath) {
        FileLogUtil.setFileLog(logFilePath);
    }

    /**
     * 设置音视频的开关
     */
    public int controlAudioVideoDevice(RongRTCDeviceType rongRTCDeviceType, boolean isOpen) {
        // isOpen true maps to 1 and false to 2, the same numbers as InviteToOpen and Close. For
        // example, closing the camera sends action 2 with device 1. Always returns 0 and needs a
        // signalling manager to exist.
        int actionType = isOpen ? 1 : 2;
        RongRTCContext.getInstance().getSingleManager().turnTalkType(actionType, rongRTCDeviceType.getValue());
        return 0;
    }


    /**
     * 获取当前是否存在配置的白板
     */
    public boolean isWhiteBoardExist() {
        return RongRTCContext.ConfigParameter.isWhiteBoardExist;
    }

    /**
     * 当前是否有已连接的其他人
     */
    public boolean hasConnectedUser() {
        // Both lookups are null-checked, so this returns false instead of throwing when the
        // context or client is absent.
        if (RongRTCContext.getInstance() == null || RongRTCContext.getInstance().getAudioVideoClient() == null) {
            return false;
        }
        return RongRTCContext.getInstance().getAudioVideoClient().hasConnectedUserSize();
    }

    /**
     * 设置摄像头显示方向和帧方向
     */
    public void setCameraOrientation(int cameraDisplayOrientation, int frameOrientation) {
        // Both values are stored as given, with no range check, and leaveChannel resets them.
        RongRTCContext.ConfigParameter.cameraDisplayOrientation = cameraDisplayOrientation;
        RongRTCContext.ConfigParameter.frameOrientation = frameOrientation;
    }

    /**
     * 创建视频发送器，因为是单例模式，只会创建第一次的初始化内容
     *
     * @param capturerWidth  期望捕获的视频宽度
     * @param capturerHeight 期望捕获的视频高度
     * @param fps            期望捕获的视频fps，为0时不修改当前配置的fps
     * @return RongRTCVideoSender 视频发送类
     */
    public RongRTCVideoSender createVideoSender(int capturerWidth, int capturerHeight, int fps) {
        // The sender is built only on the first call and keeps those constructor arguments. The
        // ConfigParameter size is overwritten on every call. Example: 640x480@15 followed by
        // 1280x720@0 leaves the sender at 640x480@15, sets ConfigParameter to 1280x720 and keeps
        // fps 15.
        if (rongRTCVideoSender == null) {
            rongRTCVideoSender = new RongRTCVideoSender(capturerWidth, capturerHeight, fps);
        }
        RongRTCContext.ConfigParameter.videoWidth = capturerWidth;
        RongRTCContext.ConfigParameter.videoHeight = capturerHeight;
        if (fps != 0) {
            RongRTCContext.ConfigParameter.videoFps = fps;
        }
        return rongRTCVideoSender;
    }

    public RongRTCVideoSender getVideoSender() {
        return rongRTCVideoSender;
    }

    /**
     * 创建音频发送器，只会创建第一次的初始化内容
     *
     * @return RongRTCAudioSender
     */
    public RongRTCAudioSender createAudioSender(int sampleRate, int channel) {
        // sampleRate and channel take effect only on the first call; leaveChannel does not clear
        // this sender, so later arguments are ignored until the process ends.
        if (rongRTCAudioSender == null) {
            rongRTCAudioSender = new RongRTCAudioSender(sampleRate, channel);
        }
        return rongRTCAudioSender;
    }

    public RongRTCAudioSender getAudioSender() {
        return rongRTCAudioSender;
    }


    /**
     * 观察者升级为普通成员
     */
    private void upgradeToNormalUser() {
        // The local switch happens only when a client exists; answerUpgradeObserverToNormalUser
        // calls this before sending its answer.
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            RongRTCContext.getInstance().getAudioVideoClient().changeToObserverOrNormal(false);
        }
    }

    /**
     * 观察者请求变为普通用户
     */
    private int observerRequestBecomeNormalUser() {
        // Returns 2 without sending anything when the user is already normal, and 0 once the
        // request has been handed to the manager. Identity comparison on the enum means a null
        // userType also sends.
        if (RongRTCContext.ConfigParameter.userType == UserType.RongRTC_User_Normal) {
            return 2;
        }
        RongRTCContext.getInstance().getSingleManager().apply(RongRTCActionType.RequestUpgradeToNormal.getValue());
        return 0;
    }

    /**
     * 获取邀请普通成员的url（如：把观察者拉为普通用户）
     */
    private int getInviteURL() {
        // Sends code 3 from the request group through apply; 0 means only that the request was
        // handed off.
        RongRTCContext.getInstance().getSingleManager().apply(RongRTCActionType.GetInviteUrl.getValue());
        return 0;
    }

    /**
     * 普通用户请求成为主持人
     */
    private int normalUserRequestHostAuthority() {
        // Sends code 2 (GetHostAuthority) through apply, the same channel as the upgrade request.
        RongRTCContext.getInstance().getSingleManager().apply(RongRTCActionType.GetHostAuthority.getValue());
        return 0;
    }

    /**
     * 普通人变成为观察者
     *
     * @param uid 谁
     */
    private int degradeNormalUserToObserver(String uid) {
        // changeRole carries codes from the first group: 1 demotes, 2 promotes and 3 removes the
        // named uid.
        RongRTCContext.getInstance().getSingleManager().changeRole(uid, RongRTCActionType.DegradeToObserver.getValue());
        return 0;
    }

    /**
     * 观察者变成为普通人
     *
     * @param uid 谁
     */
    private int upgradeObserverToNormalUser(String uid) {
        // Code 2 here means promotion only because it travels through changeRole; the same number
        // means something else through apply.
        RongRTCContext.getInstance().getSingleManager().changeRole(uid, RongRTCActionType.UpgradeToNormal.getValue());
        return 0;
    }

    /**
     * 移除人
     *
     * @param uid 谁
     */
    private int removeUser(String uid) {
        // Removal uses code 3 of the changeRole group.
        RongRTCContext.getInstance().getSingleManager().changeRole(uid, RongRTCActionType.RemoveUser.getValue());
        return 0;
    }

    /**
     * 管理用户的设备
     *
     * @param uid  谁
     * @param type 设备类型
     * @param want true:想要打开uid的设备 false:想要关闭uid的设备
     */
    private int hostControlUserDevice(String uid, RongRTCDeviceType type, boolean want) {
        // want selects InviteToOpen (1) or Close (2), sent with the device code; for example,
        // asking a user to open the microphone sends action 1 with device 2.
        RongRTCContext.getInstance().getSingleManager().manageAction(uid, want ? RongRTCActionType.InviteToOpen.getValue() : RongRTCActionType.Close.getValue(), type.getValue());
        return 0;
    }

    /**
     * 答复观察者是否变为普通通信人
     *
     * @param uid    谁
     * @param accept true:同意主动人升级为普通人
     *               false:不同意
     */
    private int answerUpgradeObserverToNormalUser(String uid, boolean accept) {
        // On acceptance the local role switch runs before the answer goes out; a denial sends only
        // the answer. The device is None (-1) because role answers involve no device.
        if (accept) {
            upgradeToNormalUser();
        }
        RongRTCContext.getInstance().getSingleManager().channelAnswer(uid, RongRTCAnswerType.UpgradeToNormal.getValue(), RongRTCDeviceType.None.getValue(), accept ? RongRTCActionType.Accept.getValue() : RongRTCActionType.Deny.getValue());
        return 0;
    }

    /**
     * 答复普通成员是否变为观察者
     *
     * @param uid    谁
     * @param accept true:同意主动人降级为观察者
     *               false:不同意
     */
    private int answerDegradeNormalUserToObserver(String uid, boolean accept) {
        // Answer type 4 with device None; accept picks Accept (1) and refusal picks Deny (2).
        RongRTCContext.getInstance().getSingleManager().channelAnswer(uid, RongRTCAnswerType.DegradeToObserver.getValue(), RongRTCDeviceType.None.getValue(), accept ? RongRTCActionType.Accept.getValue() : RongRTCActionType.Deny.getValue());
        return 0;
    }

    /**
     * 答复观察者是否变为普通成员
     */
    private int answerObserverRequestBecomeNormalUser(String uid, boolean accept) {
        // Answer type 2 distinguishes this reply from the host-initiated upgrade answer, which
        // uses type 1.
        RongRTCContext.getInstance().getSingleManager().channelAnswer(uid, RongRTCAnswerType.RequestUpgradeToNormal.getValue(), RongRTCDeviceType.None.getValue(), accept ? RongRTCActionType.Accept.getValue() : RongRTCActionType.Deny.getValue());
        return 0;
    }

    /**
     * 回答主持人打开或关闭的设备的开启或关闭
     *
     * @param uid    谁
     * @param type   设备类型
     * @param want   true:想要打开
     * @param accept true:同意want
     */
    private int answerHostControlUserDevice(String uid, RongRTCDeviceType type, boolean want, boolean accept) {
        // want selects answer type InviteToOpen (3) or InviteToClose (5). For example, accepting
        // an invitation to open the microphone sends type 3, device 2 and action 1.
        RongRTCContext.getInstance().getSingleManager().channelAnswer(uid, want ? RongRTCAnswerType.InviteToOpen.getValue() : RongRTCAnswerType.InviteToClose.getValue(), type.getValue(), accept ? RongRTCActionType.Accept.getValue() : RongRTCActionType.Deny.getValue());
        return 0;
    }

    /**
     * 动态订阅流类型
     */
    public void subscribeStream(ArrayList<RongRTCContext.MediaStreamTypeMode> list) {
        // The list is passed to the signalling manager as given, with no null or empty check.
        RongRTCContext.getInstance().getSingleManager().updateMediaSteamType(list);
    }

    /**
     * 开始音频录制
     *
     * @param path 录音保存路径
     * @return 未初始化音视频时返回-1
     */
    public int startAudioRecording(String path) {
        // Returns -1 when no client exists; otherwise returns whatever the client reports.
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            return RongRTCContext.getInstance().getAudioVideoClient().startAudioRecording(path);
        }
        return -1;
    }

    /**
     * 结束音频录制
     *
     * @return 未初始化音视频时返回-1
     */
    public int stopAudioRecording() {
        if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
            return RongRTCContext.getInstance().getAudioVideoClient().stopAudioRecording();
        }
        return -1;
    }

    /**
     * 监听耳机是否被插入
     */
    public void registerHeadsetReceiver() {
        // Delegates straight to the context, so the receiver is registered with the context's
        // stored application Context.
        RongRTCContext.getInstance().registerHeadsetReceiver();
    }

    /**
     * 设置观察者为虚拟观察者
     */
    public void setObserverVirtual(boolean observerVirtual) {
        // Only stored in ConfigParameter; nothing in this class reads it.
        RongRTCContext.ConfigParameter.isObserverVirtual = observerVirtual;
    }


    /**
     * Passed whole to RongRTCUtils.setVideoMode; getValue gives 0 for smooth and 1 for high
     * resolution.
     */
    public enum TEnumVideoMode {
        VideoModeSmooth(0),            //流畅模式
        VideoModeHighresolution(1);    //高清模式

        int value;

        TEnumVideoMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * observerRequestBecomeNormalUser compares these by enum identity, so the long codes 1 to 3
     * matter only where getValue is read.
     */
    public enum UserType {
        RongRTC_User_Normal(1),
        RongRTC_User_Observer(2),
        RongRTC_User_Host(3);

        long value;

        UserType(long value) {
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }
    }

    /**
     * getValue supplies the device argument for turnTalkType, manageAction and channelAnswer; None
     * (-1) fills that argument for answers that involve no device.
     */
    public enum RongRTCDeviceType {
        Camera(1),
        Microphone(2),
        CameraAndMicrophone(3),
        None(-1);

        int value;

        RongRTCDeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * getValue supplies the answer-type argument of channelAnswer, which tells the receiver which
     * request is being answered.
     */
    public enum RongRTCAnswerType {
        UpgradeToNormal(1),
        RequestUpgradeToNormal(2),
        InviteToOpen(3),
        DegradeToObserver(4),
        InviteToClose(5);

        int value;

        RongRTCAnswerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Numbers repeat across the groups separated by dashed comments, so a code's meaning depends
     * on which manager call carries it. UpgradeToNormal, GetHostAuthority, Close and Deny all give
     * 2, so compare constants, not getValue.
     */
    public enum RongRTCActionType {
        //降级为观察者
        DegradeToObserver(1),
        //升级为普通用户
        UpgradeToNormal(2),
        //移除成员
        RemoveUser(3),
        //-----------------------
        //申请参会
        RequestUpgradeToNormal(1),
        //申请主持人
        GetHostAuthority(2),
        //获取邀请
        GetInviteUrl(3),
        //----------------------
        //邀请打开
        InviteToOpen(1),
        //控制关闭
        Close(2),
        //-----------------------
        //同意
        Accept(1),
        //拒绝
        Deny(2),
        None(-1);

        int value;

        RongRTCActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum RongRTCConnectionMode {
        TCP,
        QUIC
    }

    /**
     * Accept and Deny give the same numbers as their RongRTCActionType counterparts, and Busy adds
     * 4.
     */
    public enum RongRTCAnswerActionType {
        //同意
        Accept(1),
        //拒绝
        Deny(2),
        //忙
        Busy(4);

        int value;

        RongRTCAnswerActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * setVideoParameters turns VP8 into the string "VP8" and anything else into "H264".
     */
    public enum RongRTCVideoCodecs {
        VP8,
        H264
    }

    /**
     * The first constructor argument is stored as width and the second as height, so 720P_30f is
     * width 720 and height 1280. Setting INVALID through setVideoParameters makes both bounds 0,
     * after which changeVideoSize rejects every profile with a positive size.
     */
    public enum RongRTCVideoProfile {
        RONGRTC_VIDEO_PROFILE_INVALID(0, 0, 0),
        RONGRTC_VIDEO_PROFILE_144P_15f(144, 256, 15),
        RONGRTC_VIDEO_PROFILE_144P_24f(144, 256, 24),
        RONGRTC_VIDEO_PROFILE_144P_30f(144, 256, 30),
        RONGRTC_VIDEO_PROFILE_240P_15f(240, 320, 15),
        RONGRTC_VIDEO_PROFILE_240P_24f(240, 320, 24),
        RONGRTC_VIDEO_PROFILE_240P_30f(240, 320, 30),
        RONGRTC_VIDEO_PROFILE_360P_15f_1(360, 480, 15),
        RONGRTC_VIDEO_PROFILE_360P_24f_1(360, 480, 24),
        RONGRTC_VIDEO_PROFILE_360P_30f_1(360, 480, 30),
        RONGRTC_VIDEO_PROFILE_360P_15f_2(360, 640, 15),
        RONGRTC_VIDEO_PROFILE_360P_24f_2(360, 640, 24),
        RONGRTC_VIDEO_PROFILE_360P_30f_2(360, 640, 30),
        RONGRTC_VIDEO_PROFILE_480P_15f_1(480, 640, 15),
        RONGRTC_VIDEO_PROFILE_480P_24f_1(480, 640, 24),
        RONGRTC_VIDEO_PROFILE_480P_30f_1(480, 640, 30),
        RONGRTC_VIDEO_PROFILE_480P_15f_2(480, 720, 15),
        RONGRTC_VIDEO_PROFILE_480P_24f_2(480, 720, 24),
        RONGRTC_VIDEO_PROFILE_480P_30f_2(480, 720, 30),
        RONGRTC_VIDEO_PROFILE_720P_15f(720, 1280, 15),
        RONGRTC_VIDEO_PROFILE_720P_24f(720, 1280, 24),
        RONGRTC_VIDEO_PROFILE_720P_30f(720, 1280, 30),
        RONGRTC_VIDEO_PROFILE_1080P_15f(1080, 1920, 15),
        RONGRTC_VIDEO_PROFILE_1080P_24f(1080, 1920, 24),
        RONGRTC_VIDEO_PROFILE_1080P_30f(1080, 1920, 30);

        private int videoWidth;
        private int videoHeight;
        private int videoFps;

        RongRTCVideoProfile(int videoWidth, int videoHeight, int videoFps) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoFps() {
            return videoFps;
        }

        public int getVideoWidth() {
            return videoWidth;
        }
    }

    /**
     * setVideoParameters matches these strings with equals against the map keys;
     * KEY_IS_BEAUTY_FILETER_USED has no branch there, so an entry under it is ignored.
     */
    public static class ParameterKey {
        public static final String KEY_IS_AUDIO_ONLY = "IS_AUDIO_ONLY";
        public static final String KEY_VIDEO_PROFILE = "VIDEO_PROFILE";
        public static final String KEY_VIDEO_MAX_RATE = "VIDEO_MAX_RATE";
        public static final String KEY_VIDEO_MIN_RATE = "VIDEO_MIN_RAT";
        public static final String KEY_USER_TYPE = "KEY_USER_TYPE";
        public static final String KEY_VIDEO_CODECS = "KEY_VIDEO_CODECS";
        public static final String KEY_MEDIA_ID = "KEY_MEDIA_ID";
        public static final String KEY_IS_SRTP_USED = "KEY_IS_SRTP_USED";
        public static final String KEY_IS_BEAUTY_FILETER_USED = "KEY_IS_BEAUTY_FILETER_USED";
        public static final String KEY_TINYSTREAMENABLED = "KEY_TINY_STREAM_ENABLE";
    }

    /**
     * 获取版本号
     */
    public String getSDKVersion() {
        // Returns a fixed literal; nothing is read from build or package data.
        return "2.1.1";
    }
}
