/*
 * Publishes an external camera feed into an Agora RtcEngine channel and renders remote users'
 * video as a BaseStream. start2 creates and configures the engine in openCamera, then joins a
 * channel. engineListener turns engine callbacks into StreamListener calls and records joined uids
 * in tags, which startStream checks before it binds a remote view. onFrame pushes frames only
 * after the join callback sets audioRunning. The status methods switch local video or the
 * microphone at runtime, and onSetup, release and onError2 all end in initMarker, which drops the
 * listener and destroys the engine.
 */
package com.selvovel.glxsslivesdk.stream;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.stream.media.AudioHelper;
import com.selvovel.logger.LLXLog;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class AgoraStream extends BaseStream {
  private RtcEngine engine;
  /**
   * Uids that startStream has bound to a remote view; each uid is stored once, with the value
   * true.
   */
  private Map<String, Boolean> subscribedUsers = new HashMap<>();
  /**
   * Latest receive bitrate from onRtcStats (rxKBitRate), sent out with the next local stats event.
   */
  private long recvBitrate = 0L;
  /**
   * Set true by getErrorCode and false by getRecordStatus; onUserJoined reads it to apply the mute
   * again.
   */
  private boolean audioMuted = false;

  private Context context;

  /**
   * One frame object is reused for every push; openCamera fixes its format and size, and only the
   * timestamp and buffer change per frame.
   */
  private AgoraVideoFrame videoFrame;

  /**
   * Engine callbacks; each calls super first and reports to streamListener only when it is not
   * null, because initMarker clears it.
   */
  private IRtcEngineEventHandler engineListener = new IRtcEngineEventHandler() {

    @Override
    public void onWarning(int warn) {
      super.onWarning(warn);
      LLXLog.e("on public onWarning:" + warn);
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
      super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
      LLXLog.i("onFirstRemoteVideoDecoded:" + uid);
      // A first decoded frame is reported as this uid's stream becoming available (true).
      if (null != streamListener)
        streamListener.onEvent(String.valueOf(uid),true);//agora 流第一次接收到的事件
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
      super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
      LLXLog.i("onFirstRemoteVideoFrame:" + uid);

    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
      super.onRemoteVideoStats(stats);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
      super.onLocalVideoStats(stats);
      if (null != streamListener) {
        // Combines the engine's local send figures with the receive bitrate cached from
        // onRtcStats; recvBitrate stays 0 until that callback has run once.
        LLGlxssEventHandler.StreamStats streamStats = new LLGlxssEventHandler.StreamStats();
        streamStats.sentBitrate = stats.sentBitrate;
        streamStats.sentFrameRate = stats.sentFrameRate;
        streamStats.recvBitrate = AgoraStream.this.recvBitrate;
        streamListener.onStats(streamStats);
      }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
      super.onJoinChannelSuccess(channel, uid, elapsed);

      // Opens the gate in onFrame, so captured frames are pushed only after the channel is joined.
      audioRunning = true;
      if (null != streamListener)
        streamListener.onStarted();
    }

    @Override
    public void onError(int err) {
      super.onError(err);

      if (null != streamListener)
        streamListener.onError(err, new GlxssImException("Server error"));
      LLXLog.e("on public onError:" + err);
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
      super.onUserEnableVideo(uid, enabled);
      LLXLog.i("onUserEnableVideo uid:" + uid + "enabled:" + enabled);
      // Only disable events are forwarded, as false; enable events are logged and dropped.
      if (null != streamListener && !enabled)
        streamListener.onEvent(String.valueOf(uid), enabled);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
      super.onUserOffline(uid, reason);

      // Forgets the uid, so startStream then refuses it with 2157, and reports the stream as gone.
      tags.remove(String.valueOf(uid));
      if (null != streamListener)
        streamListener.onEvent(String.valueOf(uid), false);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
      super.onUserJoined(uid, elapsed);
      LLXLog.e("onUserJoined:" + uid);

      // The size check runs before this uid is added, so it passes when at most one other user was
      // known; if the microphone was muted, getErrorCode runs again one second later on the main
      // handler.
      if (tags.size() <= 1 && audioMuted) {
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            getErrorCode();
          }
        }, 1000);
      }

      tags.add(String.valueOf(uid));


    }

    @Override
    public void onRtcStats(RtcStats stats) {
      super.onRtcStats(stats);
      // Cached for onLocalVideoStats, whose stats carry no receive figure.
      recvBitrate = stats.rxKBitRate;
    }


  };

  /**
   * Mutes the device microphone alongside the engine's enableLocalAudio calls.
   */
  private final AudioHelper audioHelper;

  /**
   * Only stores state and builds the AudioHelper; the engine is created later, in openCamera,
   * called from start2.
   */
  protected AgoraStream(Context context, StreamClient.StreamListener listener) {
    this.context = context;
    this.streamListener = listener;
    audioHelper = new AudioHelper(this.context);
    LLXLog.tag("GlxssPublicStream");
  }

  @Override
  protected void start2(Context context, StreamClient.StreamListener listener) {
    this.streamListener = listener;
    super.start2(context, listener);
    openCamera();
  }

  private void openCamera(){
    try {

      // sessionId is passed as the engine's app id; any exception in this method, including one
      // from create, ends in onError2 with 2503, which also tears the engine down.
      engine = RtcEngine.create(context, sessionId, engineListener);
      // With neither video nor audio enabled the role is set to audience, otherwise the
      // live-broadcasting profile is chosen; the setClientRole call further down sets broadcaster
      // in both cases.
      if( (!parameters.isEnableVideo) && (!parameters.isEnableAudio)){
        engine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
      }else{
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
      }
      engine.enableWebSdkInteroperability(true);//Agora web端 sdk 开启 扩展支持
      videoFrame = new AgoraVideoFrame();
      videoFrame.format = 3;
      // Stride and height copy the base width and height at this moment, so later frames passed to
      // onFrame must have that size.
      videoFrame.stride = width;
      videoFrame.height = height;
      videoFrame.rotation = 0;
      // Makes the engine take frames pushed through onFrame instead of capturing from its own
      // camera.
      engine.setExternalVideoSource(true, false, true);


      engine.enableWebSdkInteroperability(true);

      engine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);

      engine.setParameters("{\"che.video.localViewMirrorSetting\":\"disableMirror\"}");

      engine.enableVideo();
      // Local video is published only when parameters.isEnableVideo is set; getStreamStatus and
      // getPlayerStatus can change this later.
      if(parameters.isEnableVideo) {
        engine.enableLocalVideo(true);
        engine.muteLocalVideoStream(false);
      }else {
        engine.enableLocalVideo(false);
        engine.muteLocalVideoStream(true);
      }

      engine.setDefaultMuteAllRemoteVideoStreams(false);
      // Sets the starting microphone state by reusing the runtime unmute (getRecordStatus) or mute
      // (getErrorCode) method.
      if(parameters.isEnableAudio) {
        getRecordStatus();
      }else{
        getErrorCode();
      }

      // A resolution that matches no case leaves vd null, and null goes into the encoder
      // configuration.
      VideoEncoderConfiguration.VideoDimensions vd = null;
      switch (parameters.videoResolution){
        case VD_1280x720:
          vd = VideoEncoderConfiguration.VD_1280x720;
          break;
        case VD_1920x1080:
          vd = VideoEncoderConfiguration.VD_1920x1080;
          break;
        case VD_840x480:
          vd = VideoEncoderConfiguration.VD_840x480;
          break;
        case VD_640x360:
          vd = VideoEncoderConfiguration.VD_640x360;
          break;
        case VD_320X240:
          vd = VideoEncoderConfiguration.VD_320x240;
          break;
        default:
          break;
      }

      // The frame rate stays at 15 fps when parameters.mFps matches no case.
      VideoEncoderConfiguration.FRAME_RATE fr  = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
      switch (parameters.mFps){
        case FRAME_RATE_FPS_1:
          fr = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
          break;
        case FRAME_RATE_FPS_7:
          fr = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
          break;
        case FRAME_RATE_FPS_10:
          fr = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
          break;
        case FRAME_RATE_FPS_15:
          fr = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
          break;
        case FRAME_RATE_FPS_24:
          fr = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
          break;
        case FRAME_RATE_FPS_30:
          fr = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
          break;
        default:
          break;
      }
      VideoEncoderConfiguration mVideoConfig = new VideoEncoderConfiguration(
          vd,
          fr,
          parameters.bitrate,
          VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

      engine.setVideoEncoderConfiguration(mVideoConfig);
      engine.setParameters("{\"che.audio.audioMode\":0}");
      engine.setParameters("{\"che.audio.recordingDevice\":1}");
      engine.setParameters("{\"che.audio.stream_type\":3}");
      engine.adjustPlaybackSignalVolume(parameters.mPlayerAudioVoluem);

      // The regex accepts an optional sign followed by digits, for example "-42" or "1001"; a
      // value outside the int range makes Integer.valueOf throw, and the catch turns that into
      // 2503.
      if (Pattern.compile("^[-\\+]?[\\d]+$").matcher(appId).matches()) {//numeric appId is used directly as the uid
        String token = "";

        // userId is the channel name. A non-zero join result is reported as 2503.
        if (engine.joinChannel(token, userId, "", Integer.valueOf(appId)) != 0)
          onError2(2503, new GlxssImException(3));
      } else { //otherwise join with a random 8-digit uid
        // Builds an 8-digit uid: 9 when video is enabled, 8 otherwise, then seven random digits.
        // For example, video with the digits 0,4,1,7,3,3,9 gives 90417339, and the largest value,
        // 99999999, fits in an int.
        int channelId = 0;
        StringBuilder builder = new StringBuilder();
        if (parameters.isEnableVideo) {
          builder.append("9");
        } else {
          builder.append("8");
        }
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
          builder.append(random.nextInt(10));
        }
        channelId =  Integer.valueOf(builder.toString());

        if(engine.joinChannel("", userId, "", channelId)!=0)
          onError2(2503,new GlxssImException(3));

      }
    } catch (Exception e) {
      e.printStackTrace();
      onError2(2503,new GlxssImException(3));

    }
  }

  @Override
  protected SurfaceView createSurfaceView(Context context) {
    return RtcEngine.CreateRendererView(context);
  }

  @Override
  public void startPreview(SurfaceView surfaceView) {
    super.startPreview(surfaceView);

  }

  @Override
  protected void startPreviewOnHolder(SurfaceHolder surfaceHolder) {
    super.startPreviewOnHolder(surfaceHolder);
  }


  @Override
  protected void onInit() {

  }

  @Override
  protected void onSetup() {
    // Setup tears down the same way as release, through initMarker.
    initMarker();
  }

  @Override
  protected void release() throws Exception {
    super.release();
    // Runs after the base release; because initMarker destroys the RtcEngine, start2 must build it
    // again before the stream can be reused.
    initMarker();
  }

  @Override
  protected void onCameraReady() {
    // A ready camera is reported to the listener as onStopped.
    if (null != streamListener)
      streamListener.onStopped();
  }

  @Override
  protected void onFrame(byte[] data) {
    // Frames that arrive before onJoinChannelSuccess or after initMarker are dropped.
    if (!audioRunning) return;
    // The timestamp is wall-clock milliseconds at push time.
    videoFrame.timeStamp = System.currentTimeMillis();
    videoFrame.buf = data;
    engine.pushExternalVideoFrame(videoFrame);
  }

  @Override
  protected int queryState(int volume) {
    // The volume goes straight to adjustPlaybackSignalVolume, and its return code is returned
    // unchanged.
    int retstate = engine.adjustPlaybackSignalVolume(volume);
    LLXLog.i("setPlaybackSignalVolume:" + retstate);
    return retstate;
  }

  @Override
  protected void onError2(int errorCode, GlxssImException exception) {
    // The listener is told before initMarker runs, because initMarker sets streamListener to null;
    // in the other order the error would never reach it.
    if (null != streamListener)
      streamListener.onError(errorCode, exception);

    initMarker();
  }

  @Override
  public int getStreamStatus() {
    // Opens the base camera session if it is not connected, then publishes local video again;
    // always returns 0.
    if (!isCameraConnected()) {
      openCameraSession(context);
    }
    engine.enableLocalVideo(true);
    engine.muteLocalVideoStream(false);
    engine.enableVideo();
    return 0;
  }

  @Override
  public int getRecordStatus() {
    // Unmutes both the device microphone and the engine's local audio; returns enableLocalAudio's
    // result.
    audioHelper.setMicrophoneMute(false);
    audioMuted = false;


    return engine.enableLocalAudio(true);
  }

  @Override
  public int getPlayerStatus() {
    // Stops the camera and local publishing, and returns enableLocalVideo's result; video is
    // disabled now and enabled again 100 ms later on the main handler.
    if (isCameraConnected()) {
      stopCamera();
    }


    int retstate = engine.enableLocalVideo(false);
    engine.muteLocalVideoStream(true);
    engine.disableVideo();
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        engine.enableVideo();
      }
    }, 100);

    return retstate;

  }

  @Override
  public int getErrorCode() {
    // Mutes the device microphone and the engine's local audio, and records the state in
    // audioMuted for onUserJoined.
    audioHelper.setMicrophoneMute(true);
    audioMuted = true;

    return engine.enableLocalAudio(false);
  }

  @Override
  protected void onMarkChanged(LLRect rect) {
    if (null != streamListener)
      streamListener.onRectChanged(rect);
  }

  @Override
  protected int startStream(SurfaceView holder, String userid) {
    // Returns -1 for an empty uid and 2157 for a uid not in tags; a non-numeric uid makes
    // Integer.valueOf throw. Otherwise it binds the view in fit mode and returns
    // setupRemoteVideo's code.
    if (TextUtils.isEmpty(userid)) {
      LLXLog.e("userid is null");
      return -1;
    } else if (!tags.contains(userid)) {
      LLXLog.e("not stream to show on userID:" + userid);
      return 2157;
    }
    engine.setRemoteRenderMode(Integer.valueOf(userid), Constants.RENDER_MODE_FIT);//set FIT mode
    int resval = engine.setupRemoteVideo(new VideoCanvas(holder, Constants.RENDER_MODE_FIT, Integer.valueOf(userid)));

    if (!subscribedUsers.containsKey(userid))
      subscribedUsers.put(userid, true);

    return resval;
  }

  private void initMarker() {
    // Clears audioRunning and the listener first, so onFrame and the callbacks stop, then leaves
    // the channel if an engine exists; the camera stop and RtcEngine.destroy run even when no
    // engine was created.
    audioRunning = false;
    streamListener = null;
    if (engine != null) {
      engine.disableAudio();
      engine.stopPreview();
      engine.leaveChannel();
    }


    stopCamera();
    RtcEngine.destroy();
  }

}
