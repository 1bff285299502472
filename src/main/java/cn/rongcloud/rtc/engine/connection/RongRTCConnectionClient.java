/*
 * Manages one peer connection per remote user, built from the global connection settings when the
 * object is constructed, with the local stream attached unless the user is an observer. The
 * offer/answer flow runs from createOffer or createAnswer into SDPObserver, which rewrites the SDP
 * with preferCodec and sets it locally. Its onSetSuccess then reports the local SDP to the events
 * listener, while setRemoteDescription rewrites and applies the peer's SDP. offerStatus stops
 * duplicate exchanges: it becomes SENDING once a local offer is set and DONE once a remote
 * description is applied. Remote ICE candidates are queued until both descriptions are in place.
 * PCObserver forwards ICE events, fills the shared track-to-user map read by the stats timer, and
 * on ICE disconnect starts a timer that re-offers and eventually rejoins the channel.
 */
package cn.rongcloud.rtc.engine.connection;

import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.DataChannel;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.RongRTCConnection;
import cn.rongcloud.rtc.core.RongRTCConnectionFactory;
import cn.rongcloud.rtc.core.RtpReceiver;
import cn.rongcloud.rtc.core.SdpObserver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusReportParser;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCUtils;
import cn.rongcloud.rtc.engine.context.RongRTCContext;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RongRTCConnectionClient {
  private static final String TAG = "RongRTCConnectionClient";
  
  private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
  /**
   * Static map shared by every client, from track id to the stream label used as the user id. Each
   * access in this class synchronizes on the map itself, including the stats parse.
   */
  public static HashMap<String, String> userIdTrackIdMap = new HashMap<>();
  /**
   * Interval in milliseconds between the ICE restart attempts scheduled by startScheduleIce, which
   * is 10 seconds.
   */
  private static final long ICE_CONNECT_PERIOD = 10 * 1000;
  private final PCObserver pcObserver = new PCObserver();
  /**
   * The local observer serves both createOffer/createAnswer and setLocalDescription. Its
   * isSetLocal flag tells onSetSuccess which description was just applied.
   */
  private final SDPObserver localSdpObserver = new SDPObserver(true);
  private final SDPObserver remoteSdpObserver = new SDPObserver(false);
  private RongRTCConnectionEvents events;
  private LooperExecutor executor;
  private RongRTCConnectionFactory factory;
  private RongRTCConnection rongRTCConnection;
  public String userID;
  private MediaConstraints sdpMediaConstraints;

  // Queued remote ICE candidates are consumed only after both local and
  // remote descriptions are set.
  private LinkedList<IceCandidate> queuedRemoteCandidates;

  private boolean isError;
  /**
   * Set true by createOffer and false by createAnswer. onSetSuccess uses it to decide whether the
   * local or the remote set triggers sending the SDP and draining candidates.
   */
  private boolean isInitiator;
  /**
   * Last rewritten local description. createOffer resends it unchanged while an offer is still
   * outstanding.
   */
  SessionDescription localSdp;
  private MediaStream mediaStream;
  private MediaStream mediaStreamTiny;
  /**
   * Passed by changeToObserverOrNormal to createOffer. The log messages treat the value 2 as the
   * server supporting both the normal and the tiny stream.
   */
  public long streamtype;
  /**
   * SENDING runs from the moment a local offer is set until a remote description is applied. DONE
   * is the state at all other times.
   */
  enum OfferStatus{
      SENDING,DONE
  }
  private OfferStatus offerStatus = OfferStatus.DONE;
  /**
   * Re-entry guard for closeInternal. createOffer, setRemoteDescription and the SDP callbacks also
   * check it so they skip work during teardown.
   */
  private boolean isClosing = false;
  StatusReportParser statusReportParser = new StatusReportParser();
  /**
   * The tiny stream is kept only when the engine reports the tiny stream enabled; otherwise the
   * field stays null. The connection is built right away, so if the factory is missing,
   * rongRTCConnection stays null and later calls do nothing.
   */
  RongRTCConnectionClient(String userID, RongRTCConnectionEvents events, LooperExecutor executor,
                          RongRTCConnectionFactory factory, MediaStream mediaStream, MediaStream mediaStreamTiny) {
    this.userID = userID;
    this.events = events;
    this.executor = executor;
    this.factory = factory;
    this.mediaStream = mediaStream;
    if (RongRTCEngine.getInstance().getCreateTinyStreamEnabledState()) {
      this.mediaStreamTiny = mediaStreamTiny;
    }

    createRongRTCConnectionInternal();
  }

  private void createRongRTCConnectionInternal() {
    // Returning here leaves rongRTCConnection null. Every public entry point checks for that null
    // before acting.
    if (factory == null || isError) {
      FinLog.e(TAG, "RongRTCConnectionFactory is not created");
      return;
    }
    FinLog.d(TAG, "Create RongRTC connection.");
    // A fresh queue is created here. Once drainCandidates sets it to null, addRemoteIceCandidate
    // hands candidates straight to the connection.
    queuedRemoteCandidates = new LinkedList<>();
    MediaConstraints pcConstraints = new MediaConstraints();
    // The DTLS-SRTP constraint takes the string "true" or "false", derived from the isSRTP
    // setting.
    pcConstraints.optional.add(new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT,
        String.valueOf(RongRTCContext.ConfigParameter.isSRTP)));
    FinLog.d(TAG, "DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT= " + String.valueOf(RongRTCContext.ConfigParameter.isSRTP));
    List<RongRTCConnection.IceServer> iceServers = new ArrayList<>();
    // The relay server is added only when connectionMode equals "0"; in every other mode the ICE
    // server list stays empty.
    if ("0".equals(RongRTCContext.ConfigParameter.connectionMode))
    iceServers.add(new RongRTCConnection.IceServer("turn:turn.example:3478?transport=udp", "TURN_USERNAME", "TURN_PASSWORD"));
    RongRTCConnection.RTCConfiguration rtcConfig =
            new RongRTCConnection.RTCConfiguration(iceServers);
    // TCP candidates are allowed, all media shares one transport, RTCP is multiplexed with RTP,
    // and gathering keeps running after the first candidates are found.
    rtcConfig.tcpCandidatePolicy = RongRTCConnection.TcpCandidatePolicy.ENABLED;
    rtcConfig.bundlePolicy = RongRTCConnection.BundlePolicy.MAXBUNDLE;
    rtcConfig.rtcpMuxPolicy = RongRTCConnection.RtcpMuxPolicy.REQUIRE;
    rtcConfig.continualGatheringPolicy = RongRTCConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
    // Use ECDSA encryption.
    rtcConfig.keyType = RongRTCConnection.KeyType.ECDSA;
    // A non-empty encryption file path selects the file-based XOR external encryption for this
    // connection. Without a path, external encryption is set to none.
    if (!TextUtils.isEmpty(RongRTCContext.ConfigParameter.encryptFilePath)){
      FinLog.d(TAG,  "使用外部加密文件进行加密！");
      rtcConfig.encryptFilePath = RongRTCContext.ConfigParameter.encryptFilePath;
      rtcConfig.externalEncryptType = RongRTCConnection.ExternalEncryptType.ExternalEncryptFileXor;
    } else {
      rtcConfig.externalEncryptType = RongRTCConnection.ExternalEncryptType.ExternalEncryptNone;
    }
    rongRTCConnection = factory.createRongRTCConnection(rtcConfig, pcConstraints, pcObserver);
    isInitiator = false;
    // This flag is set on the factory, not on the connection configuration built above.
    if (RongRTCContext.ConfigParameter.enableExternalEncrypt) {
      factory.setExternalEncrypt(true);
    } else {
      factory.setExternalEncrypt(false);
    }
    Logging.enableTracing("logcat:", EnumSet.of(Logging.TraceLevel.TRACE_DEFAULT));


    FinLog.d(TAG, "RongRTC connection created." + rongRTCConnection);

    // Observers return before addStream, so their connection only receives media.
    // changeToObserverOrNormal can attach the stream later.
    if (RongRTCContext.ConfigParameter.userType == RongRTCEngine.UserType.RongRTC_User_Observer) {
      FinLog.i(TAG, "处于观察者模式，不传递本地视频流");
      return;
    }
    rongRTCConnection.addStream(mediaStream);
  }

  /**
   * Synchronized on this client, the same monitor the stats timer task holds. Because of that, a
   * stats poll never runs while the connection is being disposed.
   */
  public synchronized void close() {
    closeInternal();
  }

  private void closeInternal() {
    // isClosing is cleared at the end, so a later close runs again. With the connection already
    // null, it skips disposal but still fires onRongRTCConnectionClosed.
    if (isClosing){
      return;
    }
    isClosing = true;
    // The ICE retry timer is stopped first so it cannot call createOffer during teardown.
    exitScheduleIce();
    if (rongRTCConnection != null) {
      if (timer!=null){
        timer.cancel();
      }
      FinLog.d(TAG, "trying to close RongRTC connetion: " + rongRTCConnection.getClass().toString());
      // Streams are detached before dispose. The tiny stream is removed only while the engine
      // still reports it enabled.
      if (mediaStream != null) {
        rongRTCConnection.removeStream(mediaStream);
      }
      if (mediaStreamTiny != null && RongRTCEngine.getInstance().getCreateTinyStreamEnabledState()) {
        rongRTCConnection.removeStream(mediaStreamTiny);
      }
      rongRTCConnection.dispose();
      rongRTCConnection = null;

      FinLog.d(TAG, "RongRTC connection closed.");
    }
    // The closed event fires whether or not a connection existed.
    events.onRongRTCConnectionClosed(userID);

    isClosing = false;
  }

    /**
     * Created lazily by getStats; once it is non-null, getStats does not start another timer.
     */
    private Timer timer;
    /**
     * Parses each stats batch against the track map while holding the map's lock. This keeps
     * onAddStream and onRemoveStream from changing the map during a parse.
     */
    private final StatsObserver statsObserver = new StatsObserver() {
        @Override
        public void onComplete(StatsReport[] statsReports) {
            synchronized (userIdTrackIdMap) {
                statusReportParser.parse(statsReports, userIdTrackIdMap);
            }
        }
    };
    /**
     * Starts stats polling at most once per client: the first run comes after one second and then
     * every second. onAddStream calls this, so polling begins with the first accepted remote
     * stream.
     */
    private void getStats(){
        if (timer!= null)
            return;

        if (rongRTCConnection == null || isError) {
            return;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The lock is on the client object, matching close, and the null check inside it
                // skips polling once the connection has been disposed.
                synchronized (RongRTCConnectionClient.this) {
                    if (rongRTCConnection == null) {
                        return;
                    }
                    boolean success = rongRTCConnection.getStats(statsObserver,null);
                    if (!success) {
                        FinLog.e(TAG, "getStats() returns false!");
                    }
                }

            }
        }, 1000, 1000);
    }

  /**
   * Always asks to receive both audio and video. IceRestart is "true" only when requested, and
   * createAnswer always passes false.
   */
  private MediaConstraints getSdpMediaConstraints(boolean isIceRestart) {
    sdpMediaConstraints = new MediaConstraints();
    sdpMediaConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    sdpMediaConstraints.mandatory.add(
        new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
    if (isIceRestart) {
      sdpMediaConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("IceRestart", "true"));
    } else {
      sdpMediaConstraints.mandatory.add(
              new MediaConstraints.KeyValuePair("IceRestart", "false"));
    }
    return sdpMediaConstraints;
  }

  // 切换角色为观察者或正常角色
  public void changeToObserverOrNormal(boolean isObserver, MediaStream mediaStream){
    if (isObserver){
      if (RongRTCContext.ConfigParameter.userType == RongRTCEngine.UserType.RongRTC_User_Observer)
        return;

      RongRTCContext.ConfigParameter.userType = RongRTCEngine.UserType.RongRTC_User_Observer;
      rongRTCConnection.removeStream(mediaStream);
      if (mediaStreamTiny != null){
        rongRTCConnection.removeStream(mediaStreamTiny);
      }
    }else{
      if (RongRTCContext.ConfigParameter.userType == RongRTCEngine.UserType.RongRTC_User_Normal)
        return;

      RongRTCContext.ConfigParameter.userType = RongRTCEngine.UserType.RongRTC_User_Normal;
      rongRTCConnection.addStream(mediaStream);
    }
    createOffer(true, streamtype);

  }

  /**
   * The streamtype parameter shadows the field. startScheduleIce passes 1, so retry offers never
   * add the tiny stream.
   */
  public void createOffer(boolean isIceRestart, final long streamtype) {
    if (rongRTCConnection != null && !isError && !isClosing) {
        // While an offer is outstanding, no new offer is created; the stored localSdp is sent
        // again through onLocalDescription.
        if (offerStatus == OfferStatus.SENDING){
            FinLog.e(TAG,  "已经创建过Offer，本次不创建，再次发送！");
            events.onLocalDescription(userID,localSdp);
            return;
        }
      FinLog.d(TAG, " Create OFFER");
      if (streamtype == 2L){
        FinLog.d(TAG, "服务端支持大小流");
      } else {
        FinLog.d(TAG, "服务端不支持大小流");
      }
      //SDK发送大小流 且 服务端支持大小流，才发小流，
      if (RongRTCEngine.getInstance().getCreateTinyStreamEnabledState() && streamtype == 2L
              && RongRTCContext.ConfigParameter.userType != RongRTCEngine.UserType.RongRTC_User_Observer
      && !rongRTCConnection.containsStream(mediaStreamTiny) ){
        rongRTCConnection.addStream(mediaStreamTiny);
      }
      isInitiator = true;
      if (!isClosing) {
        rongRTCConnection.createOffer(localSdpObserver, getSdpMediaConstraints(isIceRestart));
      }
    }
  }

  /**
   * An answer never requests an ICE restart. Clearing isInitiator makes a successful local set
   * send the answer and drain the queued candidates.
   */
  public void createAnswer() {
    if (rongRTCConnection != null && !isError ) {
      FinLog.d(TAG, " create ANSWER");
      isInitiator = false;

      rongRTCConnection.createAnswer(localSdpObserver, getSdpMediaConstraints(false));
    }
  }

  /**
   * Runs on the executor. A candidate is queued while the queue exists, which is until
   * drainCandidates runs, and is added to the connection directly after that.
   */
  public void addRemoteIceCandidate(final IceCandidate candidate) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (rongRTCConnection != null && !isError) {
          if (queuedRemoteCandidates != null) {
            queuedRemoteCandidates.add(candidate);
          } else {
            rongRTCConnection.addIceCandidate(candidate);
          }
        }
      }
    });
  }

  /**
   * Queued candidates are drained before the removal, so a removal is never applied ahead of the
   * additions it refers to.
   */
  public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (rongRTCConnection == null || isError) {
          return;
        }
        // Drain the queued remote candidates if there is any so that
        // they are processed in the proper order.
        drainCandidates();
        rongRTCConnection.removeIceCandidates(candidates);
      }
    });
  }

  public void setRemoteDescription(final SessionDescription sdp) {
    if (rongRTCConnection == null || isError || isClosing) {
        FinLog.e(TAG, "blinkConnection == null，放弃本次设置");
        return;
    }
    // An ANSWER is dropped when no offer is outstanding, and an OFFER is dropped while this side's
    // own offer awaits its answer. For example, after a local offer is set the status is SENDING;
    // the first ANSWER is applied and sets DONE, and a second ANSWER is then ignored.
    if (offerStatus == OfferStatus.DONE && sdp.type == SessionDescription.Type.ANSWER){
        FinLog.e(TAG,"已经设置过一次SDP，放弃本次设置");
        return;
    }else if (offerStatus == OfferStatus.SENDING && sdp.type == SessionDescription.Type.OFFER){
        FinLog.e(TAG,  "有未发送的OFFER SDP，放弃本次设置");
        return;
    }


      SessionDescription sdpRemote = sdp;
      // True while no remote description has been set yet. preferCodec adds the start bitrate only
      // in this case, unless VIDEOMODE is set.
      boolean isFirst = rongRTCConnection.getRemoteDescription() == null;
      String sdpDescription = sdpRemote.description;
      sdpDescription = preferCodec(sdpDescription, RongRTCContext.ConfigParameter.connectionCodecs, false, isFirst);
      FinLog.d(TAG, "Set remote SDP:" + sdpRemote.type + "\n" + sdpDescription.toString());
      sdpRemote = new SessionDescription(sdpRemote.type,sdpDescription);
      if (!isClosing)
        rongRTCConnection.setRemoteDescription(remoteSdpObserver, sdpRemote);
      // DONE is recorded even when isClosing skipped the actual set call.
      offerStatus = OfferStatus.DONE;
  }

  /**
   * Every error is logged, but the listener is notified only for the first. After isError is set,
   * most methods and callbacks check it and return early.
   */
  private void reportError(final String errorMessage) {
    FinLog.e(TAG, "RongRTC connection error: " + errorMessage);
    if (!isError) {
      isError = true;
      events.onRongRTCConnectionError(userID, errorMessage);
    }
  }

  /**
   * Receives connection callbacks. Candidate events are re-posted to the executor before they
   * reach the listener.
   */
  private class PCObserver implements RongRTCConnection.Observer {

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          events.onIceCandidate(userID, candidate);
        }
      });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          events.onIceCandidatesRemoved(userID, candidates);
        }
      });
    }

    @Override
    public void onSignalingChange(RongRTCConnection.SignalingState newState) {
      FinLog.d(TAG, "SignalingState: " + newState);
    }

    @Override
    public void onIceConnectionChange(
        final RongRTCConnection.IceConnectionState newState) {
        FinLog.e(TAG, "IceConnectionState: " + newState);
      // CONNECTED cancels the retry timer and DISCONNECTED starts it. FAILED takes no action.
      if (newState == RongRTCConnection.IceConnectionState.CONNECTED) {
        exitScheduleIce();
      } else if(newState == RongRTCConnection.IceConnectionState.DISCONNECTED) {
        startScheduleIce();
      } else if (newState == RongRTCConnection.IceConnectionState.FAILED){
      }
    }


    @Override
    public void onIceGatheringChange(
        RongRTCConnection.IceGatheringState newState) {
      FinLog.d(TAG, "IceGatheringState: " + newState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
      FinLog.d(TAG, "IceConnectionReceiving changed to " + receiving);
    }

    @Override
    public void onAddStream(final MediaStream stream) {
      // We are only interested in streams from RongRTC remote peer.
      executor.executeInMainThread(new Runnable() {
        @Override
        public void run() {
          if (rongRTCConnection == null || isError) {
            return;
          }
          if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1 || "default".equals(stream.label())) {
            reportError("Weird-looking stream: " + stream);
            return;
          }
          getStats();

          AudioTrack audioTrack;
          VideoTrack videoTrack;
          // The stream label is used as the remote user id for the map, the connected-user list,
          // the listener and the video view.
          final String userId = stream.label();
          FinLog.d(TAG, "onAddStream!! start userId == " + userId);
          if (stream.audioTracks.size() == 1) {
            audioTrack = stream.audioTracks.get(0);
            String id = audioTrack.id();
            // With isObserverVirtual set, the remote audio track is kept in the map but disabled.
            if (RongRTCContext.ConfigParameter.isObserverVirtual) {
              audioTrack.setEnabled(false);
            }
			synchronized (userIdTrackIdMap) {
			  userIdTrackIdMap.put(id, userId);
			}
          }

          if (RongRTCContext.getInstance() != null && RongRTCContext.getInstance().getAudioVideoClient() != null)
            RongRTCContext.getInstance().getAudioVideoClient().addConnectedUserId(userId);
          // onIceConnected fires for every accepted stream, even one without video.
          events.onIceConnected(userId);
          if (stream.videoTracks.size() == 1) {
            videoTrack = stream.videoTracks.get(0);
            synchronized (userIdTrackIdMap) {
              userIdTrackIdMap.put(videoTrack.id(), userId);
            }
            FinLog.d(TAG, "onAddStream!!  videoTrack == " + videoTrack);
            RongRTCVideoViewManager.getInstance().setVideoTrack(userId, videoTrack);
          }
        }
      });
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
      // Only the first audio and first video track ids are unmapped, matching what onAddStream
      // stored. This runs on the callback thread, not the executor.
      synchronized (userIdTrackIdMap) {
        if (stream.audioTracks.size() != 0){
          userIdTrackIdMap.remove(stream.audioTracks.get(0).id());
        }
        if (stream.videoTracks.size() != 0){
          userIdTrackIdMap.remove(stream.videoTracks.get(0).id());
        }
      }
      final String userId = stream.label();
      FinLog.d(TAG, "onRemoveStream -- userId == " + userId);
      if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
        RongRTCContext.getInstance().getAudioVideoClient().removeConnectedUserId(userId);
      }
      if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null) {
        // Only the destroyed-video notification is posted to the main thread; the connected-user
        // list is updated on the callback thread.
        executor.executeInMainThread(new Runnable() {
          @Override
          public void run() {
            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().OnNotifyUserVideoDestroyed(userId);
          }
        });
      }
    }

    @Override
    public void onDataChannel(final DataChannel dc) {
      // Any incoming data channel is reported as an error, which also sets isError.
      reportError("AppRTC doesn't use data channels, but got: " + dc.label()
          + " anyway!");
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams){

    }
  }

  // Observes SDP creation and setting for the connection and reports
  // results to the RongRTCConnectionEvents.
  private class SDPObserver implements SdpObserver {
    /**
     * True for the observer used with local descriptions and false for the one used with remote
     * descriptions.
     */
    private boolean isSetLocal = false;
    public SDPObserver(boolean isSetLocal){
      this.isSetLocal = isSetLocal;
    }
    @Override
    public void onCreateSuccess(final SessionDescription origSdp) {
      String sdpDescription = origSdp.description;
      if (!RongRTCContext.ConfigParameter.isAudioOnly) {
        boolean isFirst = rongRTCConnection != null && rongRTCConnection.getRemoteDescription() == null;
        sdpDescription = preferCodec(sdpDescription, RongRTCContext.ConfigParameter.connectionCodecs, false, isFirst);
      }
      localSdp = new SessionDescription(origSdp.type, sdpDescription);
      if (rongRTCConnection == null || isError || isClosing) {
        return;
      }
      FinLog.d(TAG, "Set local SDP from " + localSdp.type + "\n" + localSdp.description.toString());
      // The local observer is passed again here, so onSetSuccess runs with isSetLocal true.
      rongRTCConnection.setLocalDescription(localSdpObserver, localSdp);
    }

    @Override
    public void onSetSuccess() {
      if (rongRTCConnection == null || isError || isClosing) {
        return;
      }
      if (isInitiator) {
        if (isSetLocal) {
          FinLog.d(TAG, "Local SDP set succesfully");
          events.onLocalDescription(userID, localSdp);
          offerStatus = OfferStatus.SENDING;
        } else {
          FinLog.d(TAG, "Remote SDP set succesfully");
          drainCandidatesOnExecutor();
        }
      } else {
        if (isSetLocal) {
          FinLog.d(TAG, "Local SDP set succesfully");
          events.onLocalDescription(userID, localSdp);
          drainCandidatesOnExecutor();
        } else {
          FinLog.d(TAG, "Remote SDP set succesfully");
        }
      }
    }

    @Override
    public void onCreateFailure(final String error) {
      reportError("createSDP error: " + error);
    }

    @Override
    public void onSetFailure(final String error) {
      reportError("setSDP error: " + error);
    }
  }

  /**
   * Normalizes line endings, edits attribute lines, and moves the codec's payload type to the
   * front of the last matching m-line. It returns CRLF-joined lines with blank lines removed.
   */
  private String preferCodec(
      String sdpDescription, String codec, boolean isAudio, boolean isFirst) {
    String sdpDescriptionToUse = sdpDescription;
    String[] lines =  sdpDescription.split("\r\n");
    // A single CRLF-split line means the SDP uses bare LF. The text is then split on LF and
    // rejoined with CRLF before being split again.
    if ( lines.length == 1){
      String[] newlineLines = sdpDescription.split("\n");
      if (newlineLines.length > 0){
        StringBuilder sb = new StringBuilder();
        for (String line : newlineLines) {
          sb.append(line).append("\r\n");
        }
        sdpDescriptionToUse = sb.toString();
        lines = sdpDescriptionToUse.split("\r\n");
      }
    }
    int mLineIndex = -1;
    String codecRtpMap = null;
    // a=rtpmap:<payload type> <encoding name>/<clock rate>
    // [/<encoding parameters>]
    String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
    Pattern codecPattern = Pattern.compile(regex);
    String mediaDescription = "m=video ";
    String FMTPString = "\r\na=fmtp:%s x-google-min-bitrate=%d;";
    String BitrateString = "x-google-start-bitrate=%d";
    if (isAudio) {
      mediaDescription = "m=audio ";
    }
    for (int i = 0; i < lines.length; i++) {
      // The index is overwritten on each match, so the last m-line for the media kind is the one
      // that is reordered. The m-line itself gets none of the edits below.
      if (lines[i].startsWith(mediaDescription)) {
        mLineIndex = i;
      }else {
          // A "b=AS" line carrying maxRate is inserted straight after the video mid line, embedded
          // within the same array entry.
          if (lines[i].startsWith("a=mid:video")){
            lines[i] = lines[i]+ String.format("\r\nb=AS:%d", RongRTCContext.ConfigParameter.maxRate);
          }
          if (lines[i].startsWith("a=candidate")){
              FinLog.d(TAG, lines[i]);
          }
          // Lines containing "extmap:5" are blanked; the final join drops empty lines, which
          // removes them.
          if (lines[i].contains("extmap:5")){
              lines[i] = "";
          }
        Matcher codecMatcher = codecPattern.matcher(lines[i]);
        if (codecMatcher.matches()) {
          codecRtpMap = codecMatcher.group(1);
          // Each match formats its own fmtp line from FMTPString. For payload
          // 100 and minRate 200 it becomes "\r\na=fmtp:100 x-google-min-bitrate=200;".
          String fmtpLine = String.format(FMTPString, codecRtpMap, RongRTCContext.ConfigParameter.minRate);
          StringBuffer sbm = new StringBuffer(fmtpLine);
          // For example, with minRate 200 and maxRate 800, the start bitrate is (200+800)/2 = 500.
          // VIDEOMODE is cleared after use, so it forces the start bitrate only once.
          if (isFirst || RongRTCUtils.VIDEOMODE) {
            BitrateString = String.format(BitrateString, (RongRTCContext.ConfigParameter.minRate + RongRTCContext.ConfigParameter.maxRate) / 2);
            sbm.append(BitrateString);
            RongRTCUtils.VIDEOMODE = false;
          }
          lines[i] = lines[i] + sbm.toString();
        }
      }
    }
    // If either the m-line or the rtpmap is missing, the edited lines are still rejoined without
    // blanks and returned unchanged in order.
    if (mLineIndex == -1 || codecRtpMap == null){
      StringBuilder sb = new StringBuilder();
      for(String line: lines){
        if (!TextUtils.isEmpty(line)){
          sb.append(line).append("\r\n");
        }
      }
      sdpDescriptionToUse = sb.toString();
    }

    if (mLineIndex == -1) {
      FinLog.w(TAG, "No " + mediaDescription + " line, so can't prefer " + codec);
      return sdpDescriptionToUse;
    }
    if (codecRtpMap == null) {
      FinLog.w(TAG, "No rtpmap for " + codec);
      return sdpDescriptionToUse ;
    }
    FinLog.d(TAG, "Found " + codec + " rtpmap " + codecRtpMap + ", prefer at "
        + lines[mLineIndex]);
    String[] origLineParts = lines[mLineIndex].split(" ");
    // For example, with payload 100, "m=video 9 UDP/TLS/RTP/SAVPF 96 100 101" becomes "m=video 9
    // UDP/TLS/RTP/SAVPF 100 96 101". Lines with three parts or fewer are left as they are.
    if (origLineParts.length > 3) {
      StringBuilder newLine = new StringBuilder();
      int origPartIndex = 0;
      // Format is: m=<media> <port> <proto> <fmt> ...
      newLine.append(origLineParts[origPartIndex++]).append(" ");
      newLine.append(origLineParts[origPartIndex++]).append(" ");
      newLine.append(origLineParts[origPartIndex++]).append(" ");
      newLine.append(codecRtpMap);
      for (; origPartIndex < origLineParts.length; origPartIndex++) {
        if (!origLineParts[origPartIndex].equals(codecRtpMap)) {
          newLine.append(" ").append(origLineParts[origPartIndex]);
        }
      }
      lines[mLineIndex] = newLine.toString();
      FinLog.d(TAG, "Change media description: " + lines[mLineIndex]);
    } else {
      FinLog.e(TAG, "Wrong SDP media description format: " + lines[mLineIndex]);
    }
    // Every non-empty line ends with CRLF, including the last one.
    StringBuilder newSdpDescription = new StringBuilder();
    for (String line : lines) {
      if (!TextUtils.isEmpty(line)){

        newSdpDescription.append(line).append("\r\n");
      }
    }
    sdpDescriptionToUse = newSdpDescription.toString();
    return sdpDescriptionToUse;
  }


  /**
   * Posts the drain to the same executor that runs addRemoteIceCandidate and
   * removeRemoteIceCandidates.
   */
  private void drainCandidatesOnExecutor() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (rongRTCConnection != null && !isError) {
          drainCandidates();
        }
      }
    });
  }

  /**
   * Adds every queued candidate, then nulls the queue so later candidates go straight to the
   * connection; any further call does nothing.
   */
  private void drainCandidates() {
    if (queuedRemoteCandidates != null) {
      FinLog.d(TAG, "Add " + queuedRemoteCandidates.size() + " remote candidates");
      for (IceCandidate candidate : queuedRemoteCandidates) {
        rongRTCConnection.addIceCandidate(candidate);
      }
      queuedRemoteCandidates = null;
    }
  }

  /**
   * Counts restart offers. It is reset only when the retry limit leads to a rejoin, so it carries
   * over across disconnect episodes.
   */
  private int IceConnectTimes = 0;
  private Timer IceTimer = null;
  /**
   * Replaces any running timer. The first run comes after one second and then every 10 seconds:
   * offers at about 1, 11 and 21 seconds, then at 31 seconds the timer stops, the count resets,
   * and the channel is disconnected and rejoined.
   */
  private void startScheduleIce() {
    try {

      if (IceTimer != null)
        exitScheduleIce();

      IceTimer = new Timer();
      IceTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (IceConnectTimes < 3) {
            createOffer(true, 1L);
            IceConnectTimes++;
          }else{
            exitScheduleIce();
            IceConnectTimes = 0;
            RongRTCContext.getInstance().getSingleManager().disConnect();
            RongRTCContext.getInstance().getSingleManager().reJoinChannel();
          }
        }
      }, 1 * 1000, ICE_CONNECT_PERIOD);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing when no retry timer is running; otherwise it cancels the timer and clears the
   * field so startScheduleIce can create a new one.
   */
  private void exitScheduleIce() {
    if (IceTimer == null)
      return;
    IceTimer.cancel();
    IceTimer = null;
  }
}
