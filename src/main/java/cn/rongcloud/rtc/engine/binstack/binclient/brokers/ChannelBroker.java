/*
 * Drives one channel session over the binary protocol: joining, leaving, keep-alive pings,
 * talk-type, screen-sharing and media-stream updates, and fetching or querying a whiteboard URL.
 * Most request methods take the current socket from the BinClient singleton and build a request
 * tagged with a method byte and an event id. They send it through the socket's manager with this
 * broker as handler, and BaseBroker routes the results to onResponseOk or onRespNotok, which
 * switch on the event id. A successful join starts a 10-second keep-alive timer, reports the
 * existing peers to SignalEvents and queries the whiteboard URL, while leave stops the timer.
 * Outcomes are published as broadcasts through RongRTCContext, and channelId, set by join, is
 * reused by most later requests.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import android.os.Bundle;
import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.RongRTCResponseCode;
import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinBody;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponseCode;
import cn.rongcloud.rtc.engine.binstack.json.parser.JsonManager;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCSessionManager;
import cn.rongcloud.rtc.engine.broadcast.BluetoothUtil;
import cn.rongcloud.rtc.engine.context.RongRTCContext;
import cn.rongcloud.rtc.engine.signal.SignalEvents;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelBroker extends BaseBroker {

  /**
   * Re-read from the client at the start of each request method before it is used.
   */
  private IBinSocket   _socket;
  public static String TAG = "ChannelBroker";
  /**
   * Event ids are unique only within a method byte: EVENT_GET and EVENT_QUERY are sent with method
   * 16 and the others with method 3. Equal values such as EVENT_PING and EVENT_QUERY (both 3) are
   * therefore told apart by the method byte, which the handlers check first.
   */
  public static final  int    EVENT_GET      = 1;
  public static final  int    EVENT_CREATENOTIFY = 2;
  public static final  int    EVENT_LEAVE    = 2;
  public  static final int    EVENT_QUERY      = 3;
  public static final  int    EVENT_PING     = 3;
  public static final  int    EVENT_JOIN     = 4;
  public static final int EVENT_UPDATE_TALKTYPE = 5;
  public static final  int    EVENT_SCREENSHARING  = 9;
  public static final int     EVENT_TURNTALKTYPE = 16;
  public static final int     EVENT_UPDATE_MEDIASTREAMTYPE = 17;

  private Timer keepAliveTimer = null;
  /**
   * Delay before the first ping and the interval between pings.
   */
  private static final long    KEEP_USER_ALIVE_PERIOD = 10000L; //millisecond
  /**
   * Count of consecutive ping failures. It is reset on join and on each successful ping, and
   * raised by keepAliveFailed.
   */
  private int keepAliveFailedTimes = 0;
  private SignalEvents signalEvents;
  // channel id
  String channelId;

  public ChannelBroker(SignalEvents signalEvents) {
    this.signalEvents = signalEvents;
    // Takes the shared BinClient so that keepAlive, which sends through BaseBroker.sendRequest,
    // has a client.
    this._client=BinClient.getInstance();
  }

  /**
   * Sends method 3 / EVENT_JOIN with the token, channel id, uuid and session key body. Header 10
   * is 2 for observers and 1 otherwise. Header 22 is 3 for observers, and otherwise 0 when
   * audio-only and 1 when not.
   */
  public void join(String sessionKey, String id, int audio_camera_sum_1, String mediaId, String token){
    // Clears the ping failure count so a new session starts from zero.
    keepAliveFailedTimes = 0;
    // Stored before sending so that the keep-alive, the later update requests and the whiteboard
    // query after join all use this channel.
    channelId=id;
    FinLog.i(TAG, "ChannelBroker.join");
    _socket=_client.getSocket();
    BinRequest request = BaseBroker.getRequest((byte) 3, EVENT_JOIN);
    BaseBroker.addHeader(request, (byte) 29, token);
    BaseBroker.addHeader(request, (byte) 18, id);
    BaseBroker.addHeader(request, (byte) 10,
            RongRTCContext.ConfigParameter.userType == RongRTCEngine.UserType.RongRTC_User_Observer? 2L : 1L);
    BaseBroker.addHeader(request, (byte) 20,
            RongRTCSessionManager.getInstance().getString("RongRTC_uuid"));
    BaseBroker.addHeader(request, (byte) 21, 2L);
    if(RongRTCContext.ConfigParameter.hasMediaId){
      BaseBroker.addHeader(request, (byte) 32, mediaId);
    }
    // The int widens to the long addHeader overload.
    BaseBroker.addHeader(request, (byte) 19,  audio_camera_sum_1);
    if(RongRTCContext.ConfigParameter.userType == RongRTCEngine.UserType.RongRTC_User_Observer){
      BaseBroker.addHeader(request, (byte) 22, 3L);
    }else {
      BaseBroker.addHeader(request, (byte) 22, RongRTCContext.ConfigParameter.isAudioOnly?0L:1L);
    }
    BaseBroker.addHeader(request, (byte) 36, 1L);
    BaseBroker.addBody(request, new BinBody(sessionKey));
    // When the socket is missing or disconnected, the request is dropped and a connection-failed
    // broadcast with 5008 goes out instead, so no response callback follows.
    if(_socket!=null && _socket.isConnected())
      _socket.getManager().create(request, this).sendRequest();
    else {
      RongRTCContext.getInstance().getBroadcast().sendBroadcast("event_connection_failed",
              1048580, 5008);
      FinLog.e("broker init error client == null. sendRequest: EVENT_JOIN");
    }
  }

  /**
   * Stops the keep-alive timer first so no pings are sent for the channel being left. The channel
   * header comes from the argument rather than channelId, and channelId is left unchanged.
   */
  public void leave(String param){
    exitScheduleKeepAlive();
    FinLog.i(TAG, "ChannelBroker.leave");
    _socket=BinClient.getInstance().getSocket();
    BinRequest request=BaseBroker.getRequest((byte) 3, EVENT_LEAVE);
    BaseBroker.addHeader(request, (byte) 18, param);
    if(_socket!=null && _socket.isConnected())
    _socket.getManager().create(request, this).sendRequest();
    else {
      FinLog.e("broker init error client == null. sendRequest: leave");
    }
  }

  /**
   * Asks for the whiteboard URL under method 16. Both the response and a failure land in the
   * method-16 branch of the handlers, which broadcast event_get_ewb.
   */
  public void getEWBURL(String channelId) {
    FinLog.i(TAG, "ChannelBroker.getEWBURL");
    _socket = BinClient.getInstance().getSocket();
    BinRequest request = getRequest((byte) 16, EVENT_GET);
    addHeader(request, (byte) 18, channelId);
    if(_socket!=null && _socket.isConnected())
    _socket.getManager().create(request, this).sendRequest();
    else {
      FinLog.e("broker init error client == null. sendRequest: getEWBURL");
    }
  }

  public void queryEWBURL(String channelId) {
    FinLog.i(TAG, "ChannelBroker.queryEWBURL");
    // The flag is cleared before the query and set back to true only when the query response
    // carries a non-empty URL, so a failed or empty query leaves it false.
    RongRTCContext.ConfigParameter.isWhiteBoardExist = false;
    _socket = BinClient.getInstance().getSocket();
    BinRequest request = getRequest((byte) 16, EVENT_QUERY);
    addHeader(request, (byte) 18, channelId);
    if(_socket!=null && _socket.isConnected())
      _socket.getManager().create(request, this).sendRequest();
    else {
      FinLog.e("broker init error client == null. sendRequest: queryEWBURL");
    }
  }


  /**
   * Both int arguments widen to the long overload. The result reaches SignalEvents.onTurnTalkType
   * as 0 on success, or as the derived failure code otherwise.
   */
  public void turnTalkType(int sumTalkType, int talkType) {
    FinLog.i(TAG, "ChannelBroker.turnTalkType: action="+sumTalkType+"  type="+talkType);
    _socket = BinClient.getInstance().getSocket();
    BinRequest request = getRequest((byte) 3, EVENT_TURNTALKTYPE);
    addHeader(request, (byte) 18, channelId);
    addHeader(request, (byte) 22, sumTalkType);
    addHeader(request, (byte) 10, talkType);
    if(_socket!=null && _socket.isConnected())
      _socket.getManager().create(request, this).sendRequest();
    else {
      FinLog.e("broker init error client == null. sendRequest: turnTalkType");
    }
  }

  /**
   * Header 22 carries the caller's value unchanged.
   */
  public void screenSharing(int i) {
    FinLog.i(TAG, "ChannelBroker.screenSharing");
    _socket = BinClient.getInstance().getSocket();
    BinRequest request = getRequest((byte) 3, EVENT_SCREENSHARING);
    addHeader(request, (byte) 18, channelId);
    addHeader(request, (byte) 22, i);
    if(_socket!=null && _socket.isConnected())
      _socket.getManager().create(request, this).sendRequest();
    else {
      FinLog.e("broker init error client == null. sendRequest: screenSharing");
    }
  }

  /**
   * Runs on the keep-alive Timer's thread. Unlike the other senders, it goes through
   * BaseBroker.sendRequest, which uses the BinClient instead of checking the socket and is skipped
   * only when that client is null.
   */
  public void keepAlive() {
    FinLog.i(TAG, "ChannelBroker.keepAlive");
    _socket = BinClient.getInstance().getSocket();
    BinRequest request = getRequest((byte) 3, EVENT_PING);
    addHeader(request, (byte) 18, channelId);

    FinLog.e(TAG, "-x-x-x-x-x-x channel broker send keepAlive........");
    sendRequest(request);
  }

  /**
   * The check runs before the increment. Starting from 0, the fifth consecutive failure (count 4 >
   * 3) broadcasts connection failure with 5007 and stops the timer.
   */
  private void keepAliveFailed(){
    if(keepAliveFailedTimes>3){
      RongRTCContext.getInstance().getBroadcast().sendBroadcast("event_connection_failed",
              1048580, 5007);
      exitScheduleKeepAlive();
      keepAliveFailedTimes=0;
      FinLog.e(TAG, "-x-x-x-x-x-x Keep Alive Failed!!! Stop Timer and Leave Channel........");
    }
    keepAliveFailedTimes++;
  }

  @Override
  public void onRespNotOk(byte failedType, BinTransaction transaction) {

    // Method 16 is tested before the event switch because its event ids overlap method 3's.
    // Without this, a failed EVENT_QUERY (3) would be counted as a failed ping.
    if (transaction.request().isMethod((byte) 16)) {
      FinLog.e(TAG, "get EWB url failed: "+failedType);
      RongRTCContext.getInstance().getBroadcast().sendBroadcast("event_get_ewb", 1048580);
    }else{
      int event = getEvent(transaction);

      // Stays -1 when there is no response to read a status from.
      byte responseStatus = -1;
      if(transaction != null && transaction.response() != null ){
        responseStatus =  transaction.response().getStatusCode();
      }

      // A timeout always maps to code 2. Any other failure has its status translated by
      // RongRTCResponseCode, including the -1 used when no response came back.
      int code = 0;
      if(failedType == FAILED_TYPE_TIME_OUT)
        code = 2;
      else
        code = RongRTCResponseCode.getResponseCode(responseStatus);

      switch (event) {
        case ChannelBroker.EVENT_LEAVE:
          FinLog.e(TAG, "channel broker onRespNotOk:  EVENT_LEAVE     \nfailedType:   "
                  + failedType);
          RongRTCContext.getInstance().getBroadcast()
                  .sendBroadcast("event_leave_channel", 1048580);
          break;
        // Ping failures are logged here and added to the failure count.
        case ChannelBroker.EVENT_PING:
          FinLog.e(TAG, "channel broker onRespNotOk:  EVENT_PING " + " times == "+keepAliveFailedTimes
                  + " failedType: " + failedType);
          keepAliveFailed();
          break;
        // A rejected join uses the same connection-failed broadcast as a closed socket, but
        // carries the derived code instead of 5008.
        case ChannelBroker.EVENT_JOIN:
          FinLog.e(TAG, "channel broker onRespNotOk: EVENT_JOIN"
                  + "     \nfailedType:  " + failedType);
          RongRTCContext.getInstance().getBroadcast()
                  .sendBroadcast("event_connection_failed", 1048580,
                      code);
          break;
        case ChannelBroker.EVENT_UPDATE_TALKTYPE:
          FinLog.d("xxxxxx updateType OnResponse Not OK !!!!!FailType : "+failedType);
          break;
        // SignalEvents receives the failure code before the log line shared with the media-stream
        // case below.
        case ChannelBroker.EVENT_TURNTALKTYPE:
          FinLog.e(TAG, "channel broker onRespNotOk:  EVENT_TURNTALKTYPE     \nfailedType:   "
                  + failedType
                  + "  responseStatus: " + BinResponseCode.get(responseStatus));
          signalEvents.onTurnTalkType(code);
          // falls through
        case ChannelBroker.EVENT_UPDATE_MEDIASTREAMTYPE:
          FinLog.d("xxxxxx update mediaStream type OnResponse Not OK !!!!!FailType : "+failedType);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onResponseOk(BinTransaction transaction, BinResponse response) {
    // The event id comes from the request header, so it identifies what was asked, not anything in
    // the response.
    int event=getEvent(transaction);
    if (transaction.request().isMethod((byte) 16)) {

      // The body text is read for both method-16 events, and an empty value means no URL.
      String exitWbEntry = response.getBody().getString();
      switch (event) {
        case EVENT_GET:
          // An empty URL is reported with the same event and code as a failed fetch.
          if (TextUtils.isEmpty(exitWbEntry)) {
            FinLog.d(TAG, "get EWB url successfully:  but url is null");
            RongRTCContext.getInstance().getBroadcast().sendBroadcast("event_get_ewb"
                          , 1048580);
          } else {
            FinLog.i(TAG, "get EWB url successfully: "+exitWbEntry);
            // For entry E the delivered URL is E&type=android, or E&type=android&role=guest for an
            // observer. It is passed under the Bundle key "key", and the whiteboard flag is then
            // set.
            String exitwbUrl = exitWbEntry + "&type=android";
            if (RongRTCContext.ConfigParameter.userType == RongRTCEngine.UserType.RongRTC_User_Observer) {
              exitwbUrl = exitwbUrl + "&role=guest";
            }
            Bundle bundle = new Bundle();
            bundle.putString("key", exitwbUrl);
            RongRTCContext.getInstance().getBroadcast()
                .sendBroadcast("event_get_ewb", 1048579, bundle);
            RongRTCContext.ConfigParameter.isWhiteBoardExist = true;
          }
          break;
        case EVENT_QUERY:
          FinLog.d(TAG, "query EWB url = "+exitWbEntry);
          if (!TextUtils.isEmpty(exitWbEntry)) {
            RongRTCContext.ConfigParameter.isWhiteBoardExist = true;
          }
          break;
        default:
          break;
      }
    }else {
      switch (event) {
        case EVENT_LEAVE:
          FinLog.i(TAG, "leave channel successfully");
          RongRTCContext.getInstance().getBroadcast()
              .sendBroadcast("event_leave_channel",
                  1048579);

          break;
        case EVENT_JOIN:
          FinLog.i(TAG, "join channel successfully!");
          // The keep-alive timer starts before the peer list is parsed, so pings continue even if
          // parsing fails.
          startScheduleKeepAlive();
          RongRTCContext.getInstance().getBroadcast()
              .sendBroadcast("event_join_channel",
                  1048579);

          //  get peer list
          try {
            BinBody body;
            // When the response has two bodies the peer list is the second one; otherwise the
            // single body is used.
            if (response.getBodys().size() == 2) {
              body = response.getBodys().get(1);
            } else {
              body = response.getBody();
            }
            String bodyStr = body.getString();
            FinLog.d(TAG, "body-----"+ bodyStr);
            if (!TextUtils.isEmpty(bodyStr)) {
              try {
                JSONArray array = new JSONArray(bodyStr);
                // isNull(0) is true for an empty array, so an empty list, or one whose first entry
                // is JSON null, skips the loop.
                if(!array.isNull(0)){
                  int length = array.length();
                  for (int i = 0; i < length; i++) {
                    // userId and type are required: a peer missing either one throws, and the
                    // inner catch abandons the remaining peers. talktype defaults to 1,
                    // screenSharingStatus to 0 and userName to an empty string.
                    JSONObject peer = array.getJSONObject(i);
                    String peerId = peer.getString("userId");
                    long streamType = peer.getLong("type");
                    long talkType = 1;
                    if(peer.has("talktype")) {
                      talkType = peer.getLong("talktype");
                    }
                    int screenUserId = 0;
                    if(peer.has("screenSharingStatus")) {
                      screenUserId = peer.getInt("screenSharingStatus");
                    }
                    String userName = "";
                    if(peer.has("userName")) {
                      userName = peer.getString("userName");
                    }
                    // Every peer other than the local user is passed to SignalEvents. An exception
                    // from that call is caught so the loop continues with the next peer.
                    if (!TextUtils.isEmpty(peerId) && !RongRTCContext.ConfigParameter.userID.equals(peerId)){
                      if (null != signalEvents){
                        try {
                          signalEvents.onUserJoined(peerId,userName, streamType, talkType, screenUserId);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                    }
                    // The local user's own entry is not reported; it only switches audio to a
                    // connected Bluetooth A2DP headset.
                    if (!TextUtils.isEmpty(peerId) && RongRTCContext.ConfigParameter.userID.equals(peerId)) {
                      if (BluetoothUtil.hasBluetoothA2dpConnected(RongRTCContext.getInstance().getContext())) {
                        BluetoothUtil.changeToBluetoothHeadset(RongRTCContext.getInstance().getContext());
                      }
                    }
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Runs after parsing whatever its outcome, since both parse errors are caught above, and
          // relies on the channelId stored by join.
          queryEWBURL(channelId);
          break;
        case EVENT_PING:
          // Each successful ping clears the failure count, so only consecutive failures reach the
          // limit in keepAliveFailed.
          keepAliveFailedTimes=0;
          FinLog.e(TAG, "-x-x-x-x-x-x channel broker send keepAlive onResponse OK !");
          break;
        case EVENT_TURNTALKTYPE:
          FinLog.d(TAG, "turn talk type successfully!");
          // 0 signals success, as opposed to the derived code passed on failure in onRespNotOk.
          signalEvents.onTurnTalkType(0);
          break;
        case ChannelBroker.EVENT_UPDATE_TALKTYPE:
          FinLog.d("xxxxxx updateType OnResponse OK !");
          break;
        case EVENT_UPDATE_MEDIASTREAMTYPE:
          FinLog.d("xxxxxx mediaStream type OnResponse OK !");
          break;
        default:
          break;
      }
    }
  }

  /**
   * Any existing timer is cancelled first so repeated joins do not stack timers. Pings start after
   * 10 s and repeat every 10 s on java.util.Timer's own background thread.
   */
  private void startScheduleKeepAlive(){
    try {
      if (null != keepAliveTimer) {
        ChannelBroker.this.exitScheduleKeepAlive();
      }
      keepAliveTimer = new Timer();
      keepAliveTimer.schedule(new TimerTask() {

        @Override
        public void run() {
          keepAlive();
        }
      }, KEEP_USER_ALIVE_PERIOD, KEEP_USER_ALIVE_PERIOD);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing when no timer exists. A cancelled Timer cannot be rescheduled, so the field is
   * reset to null and startScheduleKeepAlive creates a new one.
   */
  private void exitScheduleKeepAlive(){
    if (null == keepAliveTimer) {
      return;
    }
    keepAliveTimer.cancel();
    keepAliveTimer = null;
  }

  /**
   * Header 22 follows the same rule as join uses for non-observers: 0 when audio-only, 1
   * otherwise.
   */
  public void updateTalkType() {
    _socket = BinClient.getInstance().getSocket();
    FinLog.i(TAG,"xxxxxx ChannelBroker  updateTalkType: "+(RongRTCContext.ConfigParameter.isAudioOnly ? 0 : 1));
    BinRequest request=BaseBroker.getRequest((byte) 3, EVENT_UPDATE_TALKTYPE);
    BaseBroker.addHeader(request, (byte) 22, RongRTCContext.ConfigParameter.isAudioOnly ? 0L : 1L);
    BaseBroker.addHeader(request, (byte) 18, channelId);
    if(_socket!=null && _socket.isConnected())
      _socket.getManager().create(request, this).sendRequest();
    else {
      FinLog.e("broker init error client == null. sendRequest: updateTalkType");
    }
  }

  /**
   * The mode list is serialized to JSON by JsonManager and sent as the body, under the channel
   * stored by join.
   */
  public void updateMediaSteamType(ArrayList<RongRTCContext.MediaStreamTypeMode> list) {
    _socket = BinClient.getInstance().getSocket();
    BinRequest request=BaseBroker.getRequest((byte) 3, EVENT_UPDATE_MEDIASTREAMTYPE);
    BaseBroker.addHeader(request, (byte) 18, channelId);
    String mediaStreamString = JsonManager.mediaStreamTypeModeArrayToJson(list);
    BaseBroker.addBody(request, new BinBody(mediaStreamString));
    if(_socket!=null && _socket.isConnected())
      _socket.getManager().create(request, this).sendRequest();
    else {
      FinLog.e("broker init error client == null. sendRequest: update mediaStream type....");
    }
  }
}
