/*
 * Builds and owns the local media side of a call: loads the native library once per class, creates
 * a connection factory, picks a camera or an external sender as the video capturer, and builds
 * audio, video and optional low-resolution video tracks, which createLocalMediaStream then groups
 * into streams. The constructor starts the executor and runs the whole factory and track setup, so
 * tracks exist before any stream is created. Enable, mute, camera-switch, format-change and
 * observer-mode requests are queued onto the executor, while hangup tears everything down on the
 * caller's thread. It also keeps joined-user state and a list of connected user ids; subclasses
 * supply the connections.
 */
package cn.rongcloud.rtc.engine.connection;

import android.content.Context;
import android.os.Build;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.AudioSource;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.Camera1Enumerator;
import cn.rongcloud.rtc.core.CameraEnumerationAndroid;
import cn.rongcloud.rtc.core.CameraEnumerator;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.EglBase14;
import cn.rongcloud.rtc.core.EglBaseManager;
import cn.rongcloud.rtc.core.ManualVideoCapture;
import cn.rongcloud.rtc.core.MediaCodecVideoEncoder;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.RongRTCConnectionFactory;
import cn.rongcloud.rtc.core.SenderVideoCapture;
import cn.rongcloud.rtc.core.VideoSource;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.core.voiceengine.RongRTCAudioManager;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCSessionManager;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCUtils;
import cn.rongcloud.rtc.engine.binstack.util.UserState;
import cn.rongcloud.rtc.engine.context.RongRTCContext;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个文件专门处理视频音频轨道，
 */
public abstract class AudioVideoClient implements AudioVideoClientOperator {
    private static final String TAG = "AudioVideoClient";
    /**
     * These size and fps limits are not read by any method shown in this class.
     */
    private static final int MAX_VIDEO_WIDTH = 640;
    private static final int MAX_VIDEO_HEIGHT = 640;
    private static final int MIN_VIDEO_FPS = 15;

    /**
     * Set by createMediaConstraints before createAudioTrack reads it.
     */
    private MediaConstraints audioConstraints;
    private MediaConstraints videoConstraints;

    //视频的两条轨道，还有份小流
    private VideoTrack localVideoTrack;
    /**
     * Fed from frames of the main capturer through a ManualVideoCapture; created only when the
     * engine's tiny-stream flag is on.
     */
    private VideoTrack tinyVideoTrack;
    private AudioTrack localAudioTrack;

    /**
     * Null until createRongRTCConnectionFactory succeeds, and null again after closeInternal;
     * startAudioRecording and stopAudioRecording check for that.
     */
    RongRTCConnectionFactory factory;

    //订阅的本地流，如果需要订阅小流，需额外创建一份
    MediaStream mediaStream;
    /**
     * Created only when the tiny-stream flag is on; createLocalMediaStream checks the same flag
     * again before adding to it, so it is never touched while null.
     */
    MediaStream mediaStreamTiny;

    private VideoSource videoSource;
    /**
     * Static, so it is shared by every instance; closeInternal disposes and clears it.
     */
    private static VideoSource tinyVideoSource;
    private AudioSource audioSource;
    /**
     * Per device model overrides for agcDefaultConfig, keyed by Build.MODEL and filled in the
     * static initializer.
     */
    private static final Map<String, Integer> AGC_CONFIG_MAP = new HashMap<>();
    /**
     * Passed to factory.setDefaultAgcConfig unless AGC_CONFIG_MAP has an entry for the running
     * model.
     */
    private int agcDefaultConfig = 20;

    /**
     * Holds only the most recent user passed to onUserJoined; joinedUsers keeps every user.
     */
    private UserState userState;//当前用户的信息
    LooperExecutor executor;
    /**
     * Set true once the static initializer loads the library; if loading throws, class
     * initialization fails instead.
     */
    static boolean isSoLoaded;
    boolean isRongRTCconnectionFactoryInited = false;
    public HashMap<String, UserState> joinedUsers = new HashMap<String, UserState>();

    private Context context;
    /**
     * Set once hardware acceleration is configured; selects the texture-capable camera enumerator
     * in createAudioVideoTrack.
     */
    boolean isCaptureToTextureAvailable = false;
    public ArrayList<String> hasConnectedUserList = new ArrayList<String>();
    /**
     * Makes closeInternal run once; nothing in this class sets it back to false.
     */
    boolean isClosing = false;
    RongRTCConnectionEvents rongRTCConnectionEvents;

    private CameraVideoCapturer videoCapturer;
    private ManualVideoCapture manualVideoCaptuer;

    /**
     * Recorded by createCapturer; switchCameraInternal refuses to switch with fewer than two.
     */
    private int numberOfCameras;

    public void addConnectedUserId(String userId) {
        //添加之前的判断处理
        if (hasConnectedUserList == null) {
            return;
        }
        // Keeps each id at most once, so adding the same id twice leaves one entry.
        if (!hasConnectedUserList.contains(userId)) {
            hasConnectedUserList.add(userId);
        }
    }

    public void removeConnectedUserId(String userId) {
        //添加之前的判断处理
        if (hasConnectedUserList == null) {
            return;
        }
        hasConnectedUserList.remove(userId);
    }

    public void clearConnectedUserList() {
        //添加之前的判断处理
        if (hasConnectedUserList == null) {
            return;
        }
        hasConnectedUserList.clear();
    }

    /**
     * Returns false for a null list instead of failing, so callers can use it to ask whether
     * anyone is connected.
     */
    public boolean hasConnectedUserSize() {
        //添加之前的判断处理
        if (hasConnectedUserList == null) {
            return false;
        }
        return hasConnectedUserList.size() > 0;
    }

    public int getConnectedUserListSize() {
        return hasConnectedUserList.size();
    }

    public abstract boolean isInCall();

    static {
        // Nexus 5 devices get 6 instead of the default 20 passed to setDefaultAgcConfig.
        AGC_CONFIG_MAP.put("Nexus 5", 6);

        // Any Exception from loading is rethrown as a RuntimeException, so the class fails to
        // initialize and no client can be built.
        try {
            // Loaded through the connection factory, whose stand-in has no native half.
            RongRTCConnectionFactory.loadLibrary("_RongRTC_so");
            isSoLoaded = true;
            FinLog.d(TAG, "'lib_RongRTC_so.so' loaded!");
        } catch (Exception e) {
            e.printStackTrace();
            isSoLoaded = false;
            throw new RuntimeException("load 'lib_RongRTC_so.so' failed!!");
        }
    }

    /**
     * Kept private so that every instance goes through the public constructor, which needs a
     * context and an executor.
     */
    private AudioVideoClient() {

    }

    public AudioVideoClient(Context context, LooperExecutor executor, RongRTCConnectionEvents events) {
        this.context = context;
        this.rongRTCConnectionEvents = events;

        this.executor = executor;
        // The executor has to be started here because its queue takes every later enable, mute and
        // switch request.
        this.executor.requestStart();
        this.createRongRTCConnectionFactory(context);
    }

    /**
     * Runs the setup in a fixed order: native globals, field trials, factory options, hardware
     * acceleration, constraints, tracks, then AGC. Each step needs the one before it. Any
     * exception clears isRongRTCconnectionFactoryInited and leaves the tracks that were not built
     * as null.
     */
    private void createRongRTCConnectionFactory(final Context context) {
        try {
            //检查so库文件是否载入
            if (!isSoLoaded) {
                FinLog.e(TAG, ".so library file has not been loaded!");
                return;
            }
            //创建RongRTCConnectionFactory
            FinLog.i(TAG, "createRongRTCConnectionFactory");
            // An existing factory is kept, so a second call builds no new tracks.
            if (null != factory) {
                FinLog.i(TAG, "factory is not null!");
                return;
            }
            RongRTCAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
            // On failure the engine handler, if there is one, gets onConnectionStateChanged(5003)
            // on the main thread, and nothing else is created.
            if (!RongRTCConnectionFactory.initializeAndroidGlobals(context, true, true,
                    true)) {
                FinLog.e("init", "RongRTCConnectionFactory init fail!");
                //回调InitFailed
                if (executor != null && RongRTCEngine.getInstance().getRongRTCEngineEventHandler()!=null) {
                    executor.executeInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onConnectionStateChanged(5003);
                        }
                    });
                }
                return;
            }
            RongRTCConnectionFactory.initializeFieldTrials("WebRTC-ImprovedBitrateEstimate/Enabled/WebRTC-FlexFEC-03/Enabled/");
            RongRTCConnectionFactory.Options options = new RongRTCConnectionFactory.Options();
            options.disableNetworkMonitor = true;
            //实例化时 boolean disableEncryption=false,true为不加密，false 加密
            options.disableEncryption = !RongRTCContext.ConfigParameter.isSRTP;
            factory = new RongRTCConnectionFactory(options);
            FinLog.e(TAG, "isH264Supported = " + MediaCodecVideoEncoder.isH264HwSupported());

            // Hardware acceleration uses the shared base EGL context and is set up only when EGL14
            // is supported and that context exists. It has to come before createAudioVideoTrack,
            // because it sets isCaptureToTextureAvailable, which decides the camera enumerator.
            if (EglBase14.isEGL14Supported() && RongRTCVideoViewManager.getInstance().getBaseContext() != null) {
                FinLog.i(TAG, "setVideoHwAccelerationOptions");
                factory.setVideoHwAccelerationOptions(RongRTCVideoViewManager.getInstance().getBaseContext(),
                        RongRTCVideoViewManager.getInstance().getBaseContext());
                isCaptureToTextureAvailable = true;
            }
            // Constraints must exist before createAudioVideoTrack, because createAudioTrack reads
            // audioConstraints.
            createMediaConstraints();
            createAudioVideoTrack();
            isRongRTCconnectionFactoryInited = true;
            FinLog.d("--xxxxxxx-- Build Model : " + Build.MODEL);
            if (AGC_CONFIG_MAP.get(Build.MODEL) != null) {
                agcDefaultConfig = AGC_CONFIG_MAP.get(Build.MODEL);
                FinLog.d("--xxxxxxx---x-x-x-- Build agcDefaultConfig : " + AGC_CONFIG_MAP.get(Build.MODEL));
            }
            factory.setDefaultAgcConfig(agcDefaultConfig);
            FinLog.d(TAG, "--xxxxxxx Java AGC set: " + agcDefaultConfig);
        } catch (Exception e) {
            isRongRTCconnectionFactoryInited = false;
            e.printStackTrace();
        }
    }

    /**
     * Chooses the capturer, then builds the tracks. The main video track is built before the tiny
     * one, because the tiny track attaches to videoCapturer. Exceptions are swallowed, so later
     * tracks may stay null; createLocalMediaStream checks for that.
     */
    private void createAudioVideoTrack() {
        try {
            // When the engine has a video sender, its SenderVideoCapture replaces the camera, and
            // the sender is given that capturer so it can push frames.
            if (null == RongRTCEngine.getInstance().getVideoSender()) {
                if (isCaptureToTextureAvailable) {
                    createCapturer(new Camera1Enumerator(true));
                } else {
                    createCapturer(new Camera1Enumerator(false));
                }
            } else {
                FinLog.d(TAG, "监测到BlinkVideoSender,只通过sender发送视频");
                videoCapturer = new SenderVideoCapture();
                RongRTCEngine.getInstance().getVideoSender().setSenderVideoCapture((SenderVideoCapture) videoCapturer);
            }

            // With no capturer (no camera found) only the audio track is created.
            if (null == videoCapturer) {
                FinLog.e(TAG, "videoCapture is null");
                createAudioTrack();
                return;
            }
            createVideoTrack(videoCapturer);
            createTinyVideoTrack();
            createAudioTrack();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs a live factory, so it must follow successful construction. For id "abc" the tiny
     * stream is "abc_tiny". Only tracks that were built get added.
     */
    public void createLocalMediaStream(String localStreamId) {
        mediaStream = factory.createLocalMediaStream(localStreamId);
        if (RongRTCEngine.getInstance().getCreateTinyStreamEnabledState()) {
            mediaStreamTiny = factory.createLocalMediaStream(localStreamId + "_tiny");
        }
        if (localVideoTrack != null) {
            mediaStream.addTrack(localVideoTrack);
        }
        if (localAudioTrack != null) {
            mediaStream.addTrack(localAudioTrack);
        }
        if (tinyVideoTrack != null&&RongRTCEngine.getInstance().getCreateTinyStreamEnabledState()) {
            mediaStreamTiny.addTrack(tinyVideoTrack);
        }
    }

    /**
     * Tries front-facing devices first and takes the first one that yields a capturer, logging
     * their formats. Only then does it try other devices, turning local mirroring off for them.
     * With no devices, or none that yield a capturer, videoCapturer stays as it was.
     */
    private void createCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        numberOfCameras = deviceNames.length;

        FinLog.i(TAG, "Looking for front facing cameras. numberOfCameras = " + numberOfCameras);
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                List<CameraEnumerationAndroid.CaptureFormat> formatList = enumerator.getSupportedFormats(deviceName);
                for (CameraEnumerationAndroid.CaptureFormat format : formatList) {
                    FinLog.i("capture format:  ", "W: " + format.width + "   H:" + format.height + "   FPS:" + format.framerate);
                }
                FinLog.i(TAG, "Creating front facing camera capturer. deviceName : " + deviceName);
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return;
                }
            }
        }

        // front facing cameras are not found, try something else
        FinLog.i(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                FinLog.i(TAG, "Creating other camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    if (RongRTCVideoViewManager.getInstance().getLocalRender() != null) {
                        RongRTCVideoViewManager.getInstance().getLocalRender().setMirror(false);
                    }
                    return;
                }
            }
        }
    }

    private AudioTrack createAudioTrack() {
        audioSource = factory.createAudioSource(audioConstraints);
        // Track ids are the session's "RongRTC_uuid" string plus a suffix: "a1" for audio, "v1"
        // for video, "v1_tiny" for the small video.
        localAudioTrack = factory.createAudioTrack(RongRTCSessionManager.getInstance().getString("RongRTC_uuid") + "a1", audioSource);
        localAudioTrack.setEnabled(true);
        FinLog.i(TAG, "Create audio track");
        return localAudioTrack;
    }

    private VideoTrack createVideoTrack(CameraVideoCapturer capturer) {
        // Capture starts right away with the configured height, width and fps. The source's output
        // is adapted to the same values, passing height before width.
        videoSource = factory.createVideoSource(capturer);

        videoSource.adaptOutputFormat(RongRTCContext.ConfigParameter.videoHeight, RongRTCContext.ConfigParameter.videoWidth, RongRTCContext.ConfigParameter.videoFps);

        capturer.startCapture(RongRTCContext.ConfigParameter.videoHeight, RongRTCContext.ConfigParameter.videoWidth, RongRTCContext.ConfigParameter.videoFps);

        localVideoTrack = factory.createVideoTrack(RongRTCSessionManager.getInstance().getString("RongRTC_uuid") + "v1", videoSource);
        // In audio-only mode the video track is built but disabled. It is also registered with the
        // view manager under the local user id so it can be rendered.
        localVideoTrack.setEnabled(!RongRTCContext.ConfigParameter.isAudioOnly);
        RongRTCVideoViewManager.getInstance().setVideoTrack(RongRTCVideoViewManager.getInstance().localUserId, localVideoTrack);
        FinLog.i(TAG, "Create video track: VIDEO_WIDTH=" + RongRTCContext.ConfigParameter.videoWidth
                + " VIDEO_HEIGHT=" + RongRTCContext.ConfigParameter.videoHeight + " VIDEO_FPS=" + RongRTCContext.ConfigParameter.videoFps);

        return localVideoTrack;
    }

    /**
     * The ManualVideoCapture is set as the main capturer's manual-data observer, so it gets the
     * same frames. Its source scales them down to tinyVideoTrackConfig's size at the main fps,
     * while the manual capturer starts with the full-size settings.
     */
    private void createTinyVideoTrack() {
        if (RongRTCEngine.getInstance().getCreateTinyStreamEnabledState()) {
            manualVideoCaptuer = new ManualVideoCapture();
            videoCapturer.setManualCaptureDataObserver(manualVideoCaptuer);
            tinyVideoSource = factory.createVideoSource(manualVideoCaptuer);
            int[] tinyVideoTrackConfig = tinyVideoTrackConfig();
            tinyVideoSource.adaptOutputFormat(tinyVideoTrackConfig[0], tinyVideoTrackConfig[1], RongRTCContext.ConfigParameter.videoFps);
            manualVideoCaptuer.startCapture(RongRTCContext.ConfigParameter.videoHeight, RongRTCContext.ConfigParameter.videoWidth, RongRTCContext.ConfigParameter.videoFps);
            tinyVideoTrack = factory.createVideoTrack(RongRTCSessionManager.getInstance().getString("RongRTC_uuid") + "v1_tiny", tinyVideoSource);
        }
    }

    /**
     * Re-applies the tiny size from the current ConfigParameter values, for example after the main
     * resolution changes. It does nothing when no tiny source exists or the tiny-stream flag is
     * off.
     */
    public void changeTinyVideoTrack() {
        if (null != tinyVideoSource&&RongRTCEngine.getInstance().getCreateTinyStreamEnabledState()) {
            int[] tinyVideoTrackConfig = tinyVideoTrackConfig();
            tinyVideoSource.adaptOutputFormat(tinyVideoTrackConfig[0], tinyVideoTrackConfig[1], RongRTCContext.ConfigParameter.videoFps);
        }
    }

    /**
     * Returns {width, height}, starting from {144, 176}. The video is scaled by the larger of
     * height/176 and width/144, and each side is then set to getInt of side/16, times 16. Example:
     * height 704 and width 512 give ratios 4 and 3.56, so max is 4, 704/4 = 176 and 512/4 = 128,
     * which returns {128, 176}. If an exception occurs, entries not yet overwritten keep their
     * defaults.
     */
    private int[] tinyVideoTrackConfig() {
        int[] tinyConfig = {144, 176};
        try {
            double div = RongRTCUtils.div(RongRTCContext.ConfigParameter.videoHeight, tinyConfig[1]);
            double div2 = RongRTCUtils.div(RongRTCContext.ConfigParameter.videoWidth, tinyConfig[0]);
            double max = Math.max(div, div2);
            double div3 = RongRTCUtils.div(RongRTCContext.ConfigParameter.videoHeight, max);
            tinyConfig[1] = RongRTCUtils.getInt(RongRTCUtils.div(div3, 16)) * 16;
            div3 = RongRTCUtils.div(RongRTCContext.ConfigParameter.videoWidth, max);
            tinyConfig[0] = RongRTCUtils.getInt(RongRTCUtils.div(div3, 16)) * 16;

            FinLog.i(TAG, "tinyVideoTrackConfig videoHeight=" + RongRTCContext.ConfigParameter.videoHeight + ",videowidth=" + RongRTCContext.ConfigParameter.videoWidth + "\n"
                    + "tinyVideoTrackWidth=" + tinyConfig[0] + ",,tinyVideoTrackHeight=" + tinyConfig[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tinyConfig;
    }

    /**
     * The change runs later, on the executor thread; if no audio track was built, it does nothing.
     */
    public void setAudioEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(enable);
                }
            }
        });
    }

    /**
     * Also queued on the executor; a missing video track (no camera) makes it a no-op.
     */
    public void setVideoEnabled(boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(enable);
                }
            }
        });
    }


    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "echoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    //  Echo reduction.
    private static final String AUDIO_GOOGECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";

    private static final String AUDIO_GOOGDAE_ECHOCANCELLATION_CONSTRAINT = "googDAEchoCancellation";

    private static final String AUDIO_GOOGECHO_CANCELLATION2_CONSTRAINT = "googEchoCancellation2";

    // Video constraints
    private static final String MIN_VIDEO_WIDTH_CONSTRAINT = "minWidth";
    private static final String MAX_VIDEO_WIDTH_CONSTRAINT = "maxWidth";
    private static final String MIN_VIDEO_HEIGHT_CONSTRAINT = "minHeight";
    private static final String MAX_VIDEO_HEIGHT_CONSTRAINT = "maxHeight";
    private static final String MIN_VIDEO_FPS_CONSTRAINT = "minFrameRate";
    private static final String MAX_VIDEO_FPS_CONSTRAINT = "maxFrameRate";

    /**
     * Turns off the "echoCancellation", "googEchoCancellation" and "googEchoCancellation2" keys
     * and turns on "googDAEchoCancellation", auto gain control, the high-pass filter and noise
     * suppression. All of them are mandatory constraints for the audio source.
     */
    private void createMediaConstraints() {
        audioConstraints = new MediaConstraints();
        FinLog.i(TAG, "Disabling audio processing");
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_GOOGECHO_CANCELLATION_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_GOOGECHO_CANCELLATION2_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_GOOGDAE_ECHOCANCELLATION_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
    }

    /**
     * Runs on the executor through switchCamera. It needs at least two cameras and a capturer.
     * When the switch is done, mirroring is on for the front camera and off otherwise; switch
     * errors are ignored.
     */
    private void switchCameraInternal() {
        if (numberOfCameras < 2 || videoCapturer == null) {
            FinLog.e(TAG, "Failed to switch camera. Video: " + RongRTCContext.ConfigParameter.isAudioOnly + ". Error : " + ". Number of cameras: " + numberOfCameras);
            return;  // Only one camera is available or no capturer exists.
        }
        FinLog.i(TAG, "Switch camera");
        videoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                //镜像
                if (RongRTCVideoViewManager.getInstance().getLocalRender() != null) {
                    if (isFrontCamera) {
                        RongRTCVideoViewManager.getInstance().getLocalRender().setMirror(true);
                    } else {
                        RongRTCVideoViewManager.getInstance().getLocalRender().setMirror(false);
                    }
                }
            }

            @Override
            public void onCameraSwitchError(String s) {
            }
        });
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                changeCaptureFormatInternal(width, height, framerate);
            }
        });
    }

    /**
     * Only the source's output format is adapted, with height passed before width like elsewhere
     * in this class; the capturer is not restarted. The call is skipped in audio-only mode or when
     * there is no capturer.
     */
    private void changeCaptureFormatInternal(int width, int height, int framerate) {
        if (RongRTCContext.ConfigParameter.isAudioOnly || videoCapturer == null) {
            FinLog.e(TAG, "Failed to change capture format. Video: " + RongRTCContext.ConfigParameter.isAudioOnly + ". Error : ");
            return;
        }
        FinLog.i(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        videoSource.adaptOutputFormat(height, width, framerate);
    }

    /**
     * Capturers are stopped first so no frames reach sources being disposed. The subclass closes
     * its connections before the sources and the factory are disposed, and the factory comes last
     * before the EGL contexts are released. An exception skips the remaining steps.
     */
    private void closeInternal() {
        try {
            if (isClosing) {
                return;
            }
            isClosing = true;

            FinLog.i(TAG, "closing BlinkConnectionFactory");
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer = null;
                FinLog.i(TAG, "stop videoCapture!");
            }
            if (null != manualVideoCaptuer) {
                manualVideoCaptuer.stopCapture();
                manualVideoCaptuer = null;

            }
            // Done before the sources are disposed, so the subclass can still detach the streams
            // that use them.
            closeRongRTCConnection();

            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
                FinLog.i(TAG, "close video source.");
            }

            // tinyVideoSource is static, so this clears the one shared by every instance.
            if (tinyVideoSource != null) {
                tinyVideoSource.dispose();
                tinyVideoSource = null;
            }

            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
                FinLog.i(TAG, "close audio source.");
            }
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
            EglBaseManager.releaseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected abstract void closeRongRTCConnection();

    @Override
    public void hangup() {
        // Runs at once on the caller's thread rather than through the executor.
        closeInternal();
    }

    @Override
    public void switchCamera() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                switchCameraInternal();
            }
        });
    }

    @Override
    public void switchSpeaker(boolean sw) {

    }

    @Override
    public void muteAudio(boolean sw) {
        // The boolean is inverted, so muteAudio(true) disables the track.
        this.setAudioEnabled(!sw);
    }

    @Override
    public void muteVideo(boolean sw) {
        this.setVideoEnabled(!sw);
    }

    /**
     * An id that is already present is overwritten. The new user also becomes the single userState
     * field.
     */
    public void onUserJoined(String userid, String username, long joinTime, int userStatus) {
        userState = new UserState(userid, username, joinTime, userStatus);
        joinedUsers.put(userid, userState);
    }

    public void removeRongRTCConnection(String userid) {
        joinedUsers.remove(userid);
    }

    /**
     * Ids not in joinedUsers are ignored. For known ids the entry is replaced with a new UserState
     * that keeps the stored name and screen-sharing status and takes the new status.
     */
    public void changeUserState(String userId, int userStatus) {
        if (joinedUsers == null) {
            return;
        }
        if (joinedUsers.containsKey(userId)) {
            UserState userState = new UserState(userId, joinedUsers.get(userId).getUserName(), userStatus, joinedUsers.get(userId).getScreenSharingStatus());
            joinedUsers.put(userId, userState);
        }
    }

    /**
     * Restarts the existing capturer with the current ConfigParameter height, width and fps;
     * exceptions are only printed.
     */
    public void startCapture() {
        try {
            if (videoCapturer != null) {
                videoCapturer.startCapture(RongRTCContext.ConfigParameter.videoHeight, RongRTCContext.ConfigParameter.videoWidth, RongRTCContext.ConfigParameter.videoFps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopCapture() {
        try {
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued on the executor. It looks up the connection with an empty user id, and in this class
     * getRongRTCConnection returns null, so nothing happens unless a subclass overrides it.
     */
    public void changeToObserverOrNormal(final boolean isToObserver) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RongRTCConnectionClient rongRTCConnection = getRongRTCConnection("");
                    if(rongRTCConnection==null){
                        return;
                    }
                    if (mediaStream!=null&&rongRTCConnection != null) {
                        rongRTCConnection.changeToObserverOrNormal(isToObserver,mediaStream);
                    }
                }
            });
    }

    /**
     * Returns the factory's result, or 0 when there is no factory, for example after hangup.
     */
    public int startAudioRecording(String path) {
        if (null != factory) {
            return factory.startAudioRecording(path);
        }
        return 0;
    }

    public int stopAudioRecording() {
        if (null != factory) {
            return factory.stopAudioRecording();
        }
        return 0;
    }

    @Override
    public RongRTCConnectionClient getRongRTCConnection(String userId) {
        return null;
    }
}
