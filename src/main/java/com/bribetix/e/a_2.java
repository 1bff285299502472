package com.bribetix.e;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;

import com.bribetix.api.StreamStatsManager;
import com.bribetix.bean.LocalAudioStats;
import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.MediaInfo;
import com.bribetix.bean.RemoteAudioStats;
import com.bribetix.bean.VideoFrame;
import com.bribetix.bean.VideoViewInfo;
import com.bribetix.callback.EngineEventHandler;
import com.bribetix.callback.Listener;
import com.bribetix.engine.EngineManager;
import com.bribetix.engine.GlobalConfig;
import com.bribetix.engine.RequestEvent;
import com.bribetix.engine.RoomHandler;
import com.bribetix.engine.RoomWatcher;
import com.bribetix.engine.SdkBootstrap;
import com.bribetix.engine.StreamStatus;
import com.bribetix.event.ChannelConfig;
import com.bribetix.event.VideoCanvas2;
import com.bribetix.event.WorkerMessage;
import com.bribetix.jni.RoomJni;
import com.bribetix.stats.CachedStatsProvider;
import com.bribetix.stats.EventReporter;
import com.bribetix.worker.EventListener;
import com.bribetix.worker.WorkerThread;

/**
 * The engine applications drive: one instance per process. Creating it boots the SDK, installs the
 * handler as EngineManager's listener, and starts the command thread and the stats worker. Joining
 * enters the room through RoomHandler; the answer arrives on the command thread and starts the
 * worker's session, whose reports reach the handler. Settings go into GlobalConfig.
 */
public class a_2 implements Listener {
    private static a_2 instance;

    private final HandlerThread commandThread = new HandlerThread("bribetix-command");
    private RoomHandler roomHandler;
    private Handler resultHandler;
    private WorkerThread worker;
    private String appId;
    private String serverHost;
    private int serverPort;
    private ChannelConfig channelConfig;
    private int roomMode;
    private String patchCodes;
    private long roomId;
    private long uid;
    private int playbackVolume = 100;
    private int recordingVolume = 100;
    private EventReporter reporter;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public static synchronized a_2 a(Context context, String appId, boolean portrait, b_2 handler) {
        a_2 engine = a();
        engine.create(context, appId, portrait, handler);
        return engine;
    }

    /**
     * Drops the instance and the engine caches; the next a() makes a new engine.
     */
    public static synchronized void b() {
        instance = null;
        EngineManager.getInstance().clearCaches();
        EngineManager.getInstance().setVideoListener(null);
    }

    private void create(Context context, String appId, boolean portrait, b_2 handler) {
        this.appId = appId;
        SdkBootstrap.initialize2(context, portrait, GlobalConfig.channelProfile);
        EngineManager manager = EngineManager.getInstance();
        manager.setVideoListener(handler);
        manager.setStatsProvider(new CachedStatsProvider());
        manager.setCallback(this::dispatch);
        if (roomHandler == null) {
            commandThread.start();
            roomHandler = new RoomHandler(this, commandThread);
            resultHandler = new Handler(commandThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 501) {
                        onRoomEntered((RequestEvent) msg.obj);
                    }
                }
            };
            worker = new WorkerThread();
            worker.setContext(context);
            // This media layer decodes no remote video, so the worker gets no entries to report.
            worker.setEventListener(new EventListener() {
                @Override
                public Object getValue(int option) {
                    return null;
                }

                @Override
                public void onMessage(WorkerMessage message) {
                }
            });
            worker.start();
            worker.waitForStart();
        }
    }

    public SurfaceView a(Context context) {
        return new SurfaceView(context);
    }

    public void b(int channelProfile) {
        GlobalConfig.channelProfile = channelProfile;
    }

    public void a(String host, int port) {
        serverHost = host;
        serverPort = port;
    }

    /**
     * The channel config's name is the RTMP address reported when entering the room.
     */
    public void a(ChannelConfig config) {
        channelConfig = config;
    }

    public void a(int clientRole) {
        GlobalConfig.clientRole = clientRole;
    }

    public void a(boolean autoPublish, boolean autoSubscribe, boolean mixing) {
        GlobalConfig.autoPublish = autoPublish;
        GlobalConfig.autoSubscribe = autoSubscribe;
        GlobalConfig.mixing.set(mixing);
    }

    /**
     * Enables video: frames are sent and counted. Returns 0.
     */
    public int d() {
        GlobalConfig.videoEnabled = true;
        return 0;
    }

    public int e() {
        GlobalConfig.videoEnabled = false;
        return 0;
    }

    /**
     * Enables or disables the local audio. Returns 0.
     */
    public int b(boolean enabled) {
        GlobalConfig.audioEnabled = enabled;
        if (reporter != null) {
            reporter.reportMuteLocalAudio(!enabled);
        }
        return 0;
    }

    public void c(int volume) {
        playbackVolume = volume;
    }

    public void d(int volume) {
        recordingVolume = volume;
    }

    /**
     * The room mode and patch codes the next join enters with.
     */
    public void a(int mode, String codes) {
        roomMode = mode;
        patchCodes = codes;
    }

    public void a(int videoProfile, boolean swapWidthAndHeight) {
        GlobalConfig.videoProfile = videoProfile;
    }

    /**
     * Enters room channelName (a number) as uid with the given key. Returns the request's state: 0
     * when sent, -2 while another enter is pending, -1 before the engine is created. The outcome
     * arrives at the handler: onRoomJoined, or onCode with the failure.
     */
    public int a(String key, String channelName, long uid) {
        if (roomHandler == null) {
            return -1;
        }
        this.uid = uid;
        roomId = Long.parseLong(channelName);
        GlobalConfig.roomName = channelName;
        GlobalConfig.userId = String.valueOf(uid);
        GlobalConfig.joining = true;
        reporter = new EventReporter(uid, roomId, GlobalConfig.sessionId, appId);
        reporter.logServerAddress(serverHost, String.valueOf(serverPort));
        reporter.reportEnterBegin(GlobalConfig.clientRole, channelConfig == null ? "" : channelConfig.getName());
        return roomHandler.joinRoom(key, uid, roomId, roomMode, patchCodes, !GlobalConfig.videoEnabled, resultHandler);
    }

    private void onRoomEntered(RequestEvent event) {
        EngineEventHandler handler = EngineManager.getInstance().getVideoListener();
        GlobalConfig.joining = false;
        if (event.errorCode == RequestEvent.ErrorCode.SUCCESS) {
            GlobalConfig.inRoom = true;
            EngineManager.getInstance().addRoom(new StreamStatus(uid, 0));
            worker.startEngine();
            reporter.reportEnterSuccess(GlobalConfig.clientRole);
            if (handler != null) {
                handler.onRoomJoined(uid, roomId);
            }
        } else {
            reporter.reportEnterFail(GlobalConfig.clientRole, event.errorCode, event.value);
            if (handler != null) {
                handler.onCode(event.value);
            }
        }
    }

    /**
     * Sends one local video frame while in the room with video enabled: 0 when sent, -1 otherwise.
     * The first frame of a session is announced with its size.
     */
    public int a(VideoFrame frame) {
        if (!GlobalConfig.inRoom || !GlobalConfig.videoEnabled) {
            return -1;
        }
        StreamStatsManager stats = StreamStatsManager.getInstance();
        EngineEventHandler handler = EngineManager.getInstance().getVideoListener();
        if (stats.getSentVideoFrames() == 0 && handler != null) {
            handler.onVideoSizeChanged(frame.stride, frame.height);
        }
        stats.onVideoFrameSent(frame.buffer == null ? 0 : frame.buffer.length);
        EngineManager.getInstance().notifyLocalVideoData(frame);
        return 0;
    }

    /**
     * Shows the canvas's user in its view. Returns 0.
     */
    public int a(VideoCanvas2 canvas) {
        EngineManager.getInstance().getStatsList().add(new VideoViewInfo(canvas.getUid(), canvas.getRenderMode(), canvas.getView()));
        return 0;
    }

    /**
     * Leaves the room, or gives up a pending enter. Returns 0, or -1 when in no room.
     */
    public int f() {
        if (!GlobalConfig.inRoom && !GlobalConfig.joining) {
            return -1;
        }
        RoomWatcher.getInstance().cancelEnterRoom(501);
        RoomJni.getInstance().RoomExit(roomId);
        reporter.reportExit(roomId);
        reporter.close();
        EngineManager.getInstance().clearCaches();
        GlobalConfig.reset();
        return 0;
    }

    /**
     * Stops the stats worker and the command thread.
     */
    public void c() {
        if (worker != null) {
            worker.exit2();
            commandThread.quitSafely();
        }
    }

    private void dispatch(int event, Object[] args) {
        EngineEventHandler handler = EngineManager.getInstance().getVideoListener();
        if (handler == null) {
            return;
        }
        switch (event) {
            case 12:
                handler.onLocalVideoStats((LocalVideoStats) args[0]);
                break;
            case 18:
                handler.onMediaInfo((MediaInfo) args[0]);
                break;
            case 21:
                handler.onLocalAudioStats((LocalAudioStats) args[0]);
                break;
            case 22:
                handler.onRemoteAudioStats((RemoteAudioStats) args[0]);
                break;
            case 47:
                handler.onVideoFrame((VideoFrame) args[0]);
                break;
            default:
                break;
        }
    }
}
