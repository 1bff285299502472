/*
 * Implements BaseStream on a separate engine library, held in engine and driven through its a_2
 * type. start2 creates the engine with engineListener, points it at the host and port from
 * parameters.internationServer, can attach a recording channel, then applies video, audio and
 * resolution settings. The listener's join callback sets audioRunning, after which onFrame builds
 * and pushes a new frame for each captured buffer. onSetup tears the engine down and sets it to
 * null; while it is null, the runtime methods return -1 or do nothing.
 */
package com.selvovel.glxsslivesdk.stream;

import android.content.Context;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.logger.LLXLog;
import com.selvovel.logger.Logger;
import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.RemoteVideoStats;
import com.bribetix.e.a_2;
import com.bribetix.e.b_2;

public class WushuangVideoStream extends BaseStream {
    private a_2 engine;
    private int sentFrameRate = 15;
    private static final String LOG_TAG = "com.selvovel.glxsslivesdk.stream.a";

    private Context context;
    private final Logger logger ;

    public WushuangVideoStream(Context context, StreamClient.StreamListener listener) {
        this.context = context;
        this.streamListener = listener;
        logger = LLXLog.tag(LOG_TAG).logLevel(Integer.MIN_VALUE).build();
    }


    @Override
    protected SurfaceView createSurfaceView(Context context) {
        return a_2.a().a(context);
    }

    @Override
    public void start2(Context context, StreamClient.StreamListener listener) {
        super.start2(context, listener);
        this.streamListener = listener;
        // engineListener is a field initializer, so it is already set when start2 hands it to the
        // engine factory.
        engine = a_2.a(this.context,sessionId,true, engineListener);
        engine.b(104);
        // internationServer must be "host:port", for example "host:9000" gives "host" and 9000;
        // without a colon split[1] throws, and a non-numeric port makes Integer.valueOf throw.
        String[] split = parameters.internationServer.split(":");
        engine.a(split[0],Integer.valueOf(split[1]));
        if (parameters.isEnableRecording){
            com.bribetix.event.ChannelConfig channelCofing = new com.bribetix.event.ChannelConfig();
            channelCofing.setName("rtmp://"+split[0]+"/vod/"+userId+"?"+userId);
            engine.a(channelCofing);
        }
        engine.a(0);
        engine.a(true,false,false);
        if (parameters.isEnableVideo)
            engine.d();
        else
            engine.e();

        // 1280x720 maps to 115, 840x480 to 114, 640x360 to 113 and 320x240 to 112; any other
        // value, 1920x1080 included, keeps the default 115.
        int resolution = 115;
        switch (parameters.videoResolution) {
            case VD_1280x720:
                resolution = 115;
                break;

            case VD_840x480:
                resolution = 114;
                break;
            case VD_640x360:
                resolution = 113;
                break;
            case VD_320X240:
                resolution = 112;
                break;
            default:
                break;
        }
        engine.b(parameters.isEnableAudio);
        engine.c(parameters.mPlayerAudioVoluem);
        engine.a(2,null);
        // appId must parse as a long, otherwise Long.valueOf throws out of start2.
        engine.a(null,"123", Long.valueOf(appId));
        engine.b(104);
        engine.a (resolution,false);


    }

    @Override
    protected void onCameraReady() {
        // streamListener is used without a null check, so it must be set before the camera reports
        // ready.
        streamListener.onStopped();
    }

    @Override
    public void       onSetup() {
        // Stops the camera; if an engine exists, runs its two teardown calls and sets it to null
        // so later calls see no engine. The static a_2.b() call and the audioRunning reset run in
        // every case.
        stopCamera();
        if (this.engine != null) {
            engine.f();
            engine.c();
            engine = null;
        }
        a_2.b();
        audioRunning  = false;

        logger.i("stop stream");
    }

    @Override
    protected void release() throws Exception {
        super.release();
    }

    @Override
    protected void onFrame(byte[] data) {
        // Drops frames before the join callback or after onSetup; each pushed frame is a new
        // object sized from the base width and height.
        if (!audioRunning || engine == null) return;
        com.bribetix.bean.VideoFrame frame = new com.bribetix.bean.VideoFrame();
        frame.format = 14;
        frame.stride = width;
        frame.height = height;
        frame.rotation = 0;
        frame.buffer = data;
        engine.a(frame);
    }

    @Override
    protected int queryState(int volume) {
        // Always returns 0, whether or not an engine exists.
        if (engine != null)
            engine.d(volume);
        return 0;
    }

    @Override
    protected void onError2(int errorCode,GlxssImException exception) {
        streamListener.onError(errorCode,exception);
    }

    @Override
    public int getStreamStatus() {

        // Opens the base camera session if needed, then returns engine.d()'s result, or -1 when
        // there is no engine.
        if (!isCameraConnected()) {
            openCameraSession(context);
        }
        if (engine != null)
            return engine.d();
        return -1;
    }

    @Override
    public int getRecordStatus() {
        if (engine != null)
            return engine.b(true);
        return -1;

    }

    @Override
    public int getPlayerStatus() {
        // Stops the camera if it is connected, then returns engine.e()'s result, or -1 when there
        // is no engine.
        if(isCameraConnected()){
            stopCamera();
        }
        if (engine != null)
            return engine.e();
        return -1;
    }

    @Override
    public int getErrorCode() {
        if (engine != null)
            return engine.b(false);
        return -1;
    }

    @Override
    protected void onMarkChanged(LLRect rect) {
        streamListener.onRectChanged(rect);
    }

    @Override
    protected int startStream(SurfaceView view, String userid) {
        // Returns -1 when there is no engine; userid must parse as a long, or Long.valueOf throws.
        if (engine == null)
            return -1;
        com.bribetix.event.VideoCanvas2 canvas = new com.bribetix.event.VideoCanvas2(Long.valueOf(userid), 0, view);
        int response = engine.a(canvas);
        logger.i("showUserPreview --> userid:%s | response: %s", userid, response);
        return response;
    }

    @Override
    protected void onInit() {

    }

    /**
     * Engine callbacks, told apart by their parameter lists; each calls super and then uses
     * streamListener, which must be set.
     */
    private b_2 engineListener = new b_2() {
        // Reports start to the listener and sets audioRunning, so onFrame begins pushing frames.
        @Override
        public void a(String channel,long userId) {
            super.a(channel,userId);
            streamListener.onStarted();
            audioRunning=true;
        }

        @Override
        public void a(long userid, boolean muted) {
            super.a(userid, muted);
            logger.i("onUserEnableVideo: uid:%s muted:s%",userid,muted);
            streamListener.onEvent(String.valueOf(userid),muted);
        }


        @Override
        public void a(long userId, int elapsed) {
            super.a(userId, elapsed);
            logger.d("onUserJoined: userID:%s identity:s%",userId,elapsed);
        }

        @Override
        public void a(RemoteVideoStats stats) {
            super.a(stats);
        }

        // The sent bitrate comes from the media info, and the frame rate is the last value stored
        // by the LocalVideoStats callback, 15 until that callback runs; recvBitrate is left unset.
        @Override
        public void a(com.bribetix.bean.MediaInfo info) {
            super.a(info);
            LLGlxssEventHandler.StreamStats streamStats = new LLGlxssEventHandler.StreamStats();
            streamStats.sentBitrate = info.getTxVideoKBitRate();
            streamStats.sentFrameRate = sentFrameRate;
            streamListener.onStats(streamStats);

        }

        @Override
        public void a(LocalVideoStats stats) {
            super.a(stats);
            // Stores the value reported as sentFrameRate in the next media-info stats event.
            sentFrameRate = stats.getHeight();
        }

        @Override
        public void a() {
            super.a();
            logger.d("The onConnectionLost:");
        }

        @Override
        public void a(int errorCode) {
            super.a(errorCode);
            logger.e("stream error InternationCode: %s",errorCode );
            // Every engine error is reported as 2503; the engine's own code is only logged.
            streamListener.onError(2503,new Exception("streamError"));

        }

        @Override
        public void a(int width, int height) {
            super.a(width, height);
            logger.d("onFirstLocalVideoFrame: width:%s height:%s",width, height);


        }

        @Override
        public void a(long uid, int width, int height) {
            super.a(uid, width, height);
            logger.i("onFirstRemoteVideoFrame: uid:%s width:%s height:%s",uid, width, height);

        }

    };



}
