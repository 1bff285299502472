/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc): the real engine is native and talks to Agora's
 * media cloud. This one keeps in-process channels: engines that join the same app id and channel
 * see each other join, leave, turn video off and send their first frame, and each engine reports
 * its sent frame rate and bitrate once a second, computed from the frames pushed. No media is
 * encoded or rendered.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    /** Callbacks come on the engine's own thread, as with the real SDK. */
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine-events");
        t.setDaemon(true);
        return t;
    });
    private static RtcEngine current;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private boolean externalVideoSource;
    private boolean videoSent;
    private VideoEncoderConfiguration encoderConfiguration;
    private long statsSince;
    private int statsFrames;
    private long statsBytes;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /**
     * One engine per process, as with the real SDK: a new one replaces the current one.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        current = new RtcEngine(appId, handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        synchronized (CHANNELS) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            List<RtcEngine> members = CHANNELS.computeIfAbsent(key(), k -> new ArrayList<>());
            final int joined = uid;
            event(() -> handler.onJoinChannelSuccess(channelName, joined, 0));
            for (RtcEngine member : members) {
                event(() -> member.handler.onUserJoined(joined, 0));
                event(() -> handler.onUserJoined(member.uid, 0));
                if (member.videoSent) {
                    event(() -> handler.onFirstRemoteVideoDecoded(member.uid, member.width(), member.height(), 0));
                }
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            List<RtcEngine> members = CHANNELS.get(key());
            if (channel == null || members == null) {
                return 0;
            }
            members.remove(this);
            final int left = uid;
            for (RtcEngine member : members) {
                event(() -> member.handler.onUserOffline(left, 0));
            }
            channel = null;
            videoSent = false;
        }
        return 0;
    }

    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        synchronized (CHANNELS) {
            if (channel == null || !externalVideoSource || !sendsVideo() || frame.buf == null) {
                return false;
            }
            if (!videoSent) {
                videoSent = true;
                for (RtcEngine member : others()) {
                    event(() -> member.handler.onFirstRemoteVideoDecoded(uid, frame.stride, frame.height, 0));
                }
            }
            countFrame(frame.buf.length);
        }
        return true;
    }

    private void countFrame(int bytes) {
        long now = System.currentTimeMillis();
        if (statsSince == 0) {
            statsSince = now;
        }
        statsFrames++;
        statsBytes += bytes;
        if (now - statsSince >= 1000) {
            final IRtcEngineEventHandler.LocalVideoStats stats = new IRtcEngineEventHandler.LocalVideoStats();
            stats.sentFrameRate = (int) (statsFrames * 1000 / (now - statsSince));
            stats.sentBitrate = (int) (statsBytes * 8 / (now - statsSince));
            event(() -> handler.onLocalVideoStats(stats));
            for (RtcEngine member : others()) {
                final IRtcEngineEventHandler.RtcStats received = new IRtcEngineEventHandler.RtcStats();
                received.rxKBitRate = stats.sentBitrate;
                event(() -> member.handler.onRtcStats(received));
            }
            statsSince = now;
            statsFrames = 0;
            statsBytes = 0;
        }
    }

    public int enableVideo() {
        return setVideo(() -> videoEnabled = true);
    }

    public int disableVideo() {
        return setVideo(() -> videoEnabled = false);
    }

    public int enableLocalVideo(boolean enabled) {
        return setVideo(() -> localVideoEnabled = enabled);
    }

    public int muteLocalVideoStream(boolean muted) {
        return setVideo(() -> localVideoMuted = muted);
    }

    /** Turning the sent video off tells the others; it counts as new once frames come again. */
    private int setVideo(Runnable change) {
        synchronized (CHANNELS) {
            change.run();
            if (videoSent && !sendsVideo()) {
                videoSent = false;
                for (RtcEngine member : others()) {
                    event(() -> member.handler.onUserEnableVideo(uid, false));
                }
            }
        }
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (CHANNELS) {
            for (RtcEngine member : others()) {
                if (member.uid == canvas.uid) {
                    return 0;
                }
            }
        }
        return -2;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        return 0;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        externalVideoSource = enable && pushMode;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    private boolean sendsVideo() {
        return videoEnabled && localVideoEnabled && !localVideoMuted;
    }

    private int width() {
        return encoderConfiguration != null ? encoderConfiguration.dimensions.width : 0;
    }

    private int height() {
        return encoderConfiguration != null ? encoderConfiguration.dimensions.height : 0;
    }

    private String key() {
        return appId + "/" + channel;
    }

    private List<RtcEngine> others() {
        List<RtcEngine> result = new ArrayList<>(CHANNELS.getOrDefault(key(), new ArrayList<>()));
        result.remove(this);
        return result;
    }

    private static void event(Runnable callback) {
        EVENTS.execute(callback);
    }
}
