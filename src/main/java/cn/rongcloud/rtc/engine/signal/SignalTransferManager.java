/*
 * Drives the signalling connection for a real-time channel. It resolves the configured server host
 * into a shuffled list of addresses and connects to them one at a time over the BinClient socket;
 * once connected, it fetches client config and sends the channel join. A watchdog timer guards
 * each connect attempt, and if it fires first, the socket is closed and the whole join, including
 * DNS resolution, starts again. Incoming socket messages arrive through the two callback
 * interfaces: responses are matched to their pending transactions, and requests are dispatched by
 * method to handlers that forward parsed events to SignalEvents. Outgoing operations mostly run on
 * the LooperExecutor through the broker objects, using the channel and user IDs that joinChannel
 * stored.
 */
package cn.rongcloud.rtc.engine.signal;

import android.os.Build;
import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.binclient.brokers.ChannelBroker;
import cn.rongcloud.rtc.engine.binstack.binclient.brokers.ChannelManageBroker;
import cn.rongcloud.rtc.engine.binstack.binclient.brokers.ConfigBroker;
import cn.rongcloud.rtc.engine.binstack.binclient.brokers.ExchangeBroker;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.BinSocketCertificate;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.BinSocketHandlerThreadPool;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocketCallback;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocketReceiveHandler;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessageType;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCSessionManager;
import cn.rongcloud.rtc.engine.context.RongRTCContext;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignalTransferManager implements IBinSocketCallback, IBinSocketReceiveHandler {
    private static final String TAG = "SignalTransferManager";
    /**
     * Expected as "host:port". chooseServer splits on ':' and uses the first two pieces, so
     * "example.host:8080" resolves "example.host" and sets the port to 8080.
     */
    public static String cmpServerUrl = "";
    private static String osType = "1";
    private static String configVersion = "0";
    private static String sdkVersion = "1.0";
    private static String osVersion = "";
    private static String deviceModel = "";
    /**
     * Static, so every instance shares it. doJoinChannel sends join status 1 after reJoinChannel
     * set it and status 0 after joinChannel cleared it.
     */
    public static boolean isReJoin = false;
    /**
     * Read in connectToServer to build cer the first time a connect attempt needs it.
     */
    public static InputStream certificate;

    public BinClient binClient;
    private String localUserID;
    private String channelId;
    private String token;

    /**
     * Built once from certificate and reused on later connects. It is reset to null whenever
     * certificate is null, so connect then receives no certificate.
     */
    BinSocketCertificate cer;
    private ExchangeBroker exchangeBroker;
    private ChannelBroker channelBroker;
    private ConfigBroker configBroker;
    private ChannelManageBroker channelManageBroker;
    private final LooperExecutor executor;
    private SignalEvents signalEvents;
    private String userName;

    /**
     * Working queue of addresses. connectToServer removes the head on every attempt, so the list
     * shrinks until a connect succeeds or it runs out.
     */
    private List<String> serverIPs = new ArrayList<String>();
    private int serverPort = 0;
    private String serverIP = "";
    /**
     * Copy of the last successful DNS result, in its shuffled order. reJoinChannel uses it to
     * refill serverIPs without resolving again.
     */
    private List<String> savedIPs = new ArrayList<String>();

    /**
     * Holds only the latest watchdog timer. Each timer task compares itself against this field, so
     * replacing or nulling the field disarms older tasks.
     */
    Timer fiveSecondTimer = null;
    /**
     * index picks the watchdog delay in milliseconds for each connect attempt and stops advancing
     * at the last slot, so successive attempts wait 2000, 3000, 3000, 3000 ms and 3000 from then
     * on. Nothing in this class resets index.
     */
    int index = 0;
    long[] delay = new long[]{2000, 3000, 3000, 3000};

    /**
     * Takes the shared BinClient instance and builds the brokers, passing signalEvents to the
     * channel and channel-manage brokers, before starting the executor.
     */
    public SignalTransferManager(SignalEvents signalEvents, LooperExecutor executor) {
        this.executor = executor;
        binClient = BinClient.getInstance();
        this.signalEvents = signalEvents;
        initBrokers();
        executor.requestStart();
    }

    private void initBrokers() {
        channelBroker = new ChannelBroker(signalEvents);
        configBroker = new ConfigBroker();
        exchangeBroker = new ExchangeBroker();
        channelManageBroker = new ChannelManageBroker(signalEvents);
    }

    public String getLocalUserID() {
        return localUserID;
    }

    /**
     * Stores the credentials, resolves the server (refilling serverIPs and savedIPs) and starts
     * the first attempt on the calling thread. The watchdog also calls this method to retry, so
     * every timeout repeats DNS resolution. When chooseServer returns early, serverIPs keeps its
     * previous contents, so connectToServer either tries leftover addresses or reports that none
     * are available.
     */
    public synchronized void joinChannel(String localUserID, String userName, String token, String channelId) {
        FinLog.i(TAG, "-------joinChannel-------");
        this.localUserID = localUserID;
        this.token = token;
        this.channelId = channelId;
        isReJoin = false;
        this.userName = userName;
        chooseServer();
        connectToServer();
    }

    /**
     * Restores the last resolved address list and connects on the executor, with isReJoin set so
     * the join goes out with status 1. Unlike joinChannel, it does not resolve DNS again.
     */
    public synchronized void reJoinChannel() {
        FinLog.i(TAG, "reJoinChannel()");
        isReJoin = true;
        serverIPs.clear();
        serverIPs.addAll(savedIPs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connectToServer();
            }
        });
    }

    private void chooseServer() {
        if (TextUtils.isEmpty(cmpServerUrl)) {
            FinLog.e("cmpServer url can not be null!");
            return;
        }

        if (cmpServerUrl.indexOf("quic://") != -1) {
            FinLog.e("Cannot access address with \"quic\"! ");
            if (null != signalEvents) {
                signalEvents.onConnectionStateChanged(50061);
            }
            return;
        } else {

            String cmpServerIP = "";
            try {
                String[] ss = cmpServerUrl.split(":");
                cmpServerIP = ss[0];
                serverPort = Integer.valueOf(ss[1]);
            } catch (Exception e) {
                e.printStackTrace();
                FinLog.e(TAG, "cmpServer url is in wrong format!");
            }

            parseDNSAdrresses(cmpServerIP);

        }
    }

    /**
     * Decodes params one digit at a time. The first digit selects the broker call (1 role change,
     * 2 apply, 3 manage action, 4 channel answer), and each following digit is an integer
     * argument, so "312" calls manageAction with index 1 and type 2 for the uid from getUid. Any
     * parse failure, including a string too short for the chosen key, is caught and printed.
     */
    public void test(final String params) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int key = Integer.valueOf(params.substring(0, 1));
                    if (key == 1) {
                        channelManageBroker.roleChange(channelId, getUid(), Integer.valueOf(params.substring(1, 2)));
                    } else if (key == 2) {
                        channelManageBroker.apply(channelId, Integer.valueOf(params.substring(1, 2)));
                    } else if (key == 3) {
                        channelManageBroker.manageAction(channelId, getUid(), Integer.valueOf(params.substring(1, 2)), Integer.valueOf(params.substring(2, 3)));
                    } else if (key == 4) {
                        channelManageBroker.channelAnswer(channelId, getUid(), Integer.valueOf(params.substring(1, 2)),
                                Integer.valueOf(params.substring(2, 3)), Integer.valueOf(params.substring(3, 4)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the first key of the joined-user map in that map's iteration order. test uses it as
     * the target uid.
     */
    private String getUid() {
        String uid = RongRTCContext.getInstance().getAudioVideoClient().joinedUsers.keySet().iterator().next();
        FinLog.d(TAG, "uid = " + uid);
        return uid;
    }

    /**
     * channelId is read when the task runs on the executor, not when the method is called. The
     * same holds for apply, manageAction and channelAnswer.
     */
    public void changeRole(final String uid, final int index) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                channelManageBroker.roleChange(channelId, uid, index);
            }
        });
    }

    public void apply(final int index) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                channelManageBroker.apply(channelId, index);
            }
        });
    }


    public void manageAction(final String uid, final int index, final int type) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                channelManageBroker.manageAction(channelId, uid, index, type);
            }
        });
    }

    public void channelAnswer(final String uid, final int index, final int type, final int status) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                channelManageBroker.channelAnswer(channelId, uid, index, type, status);
            }
        });
    }

    /**
     * serverIPs is cleared before lookup, so it stays empty if resolution fails. On success it
     * holds every resolved address in shuffled order and is copied into savedIPs. On failure,
     * savedIPs keeps its old contents and a connection-failed broadcast is sent.
     */
    private void parseDNSAdrresses(String cmpServerIP) {
        try {
            serverIPs.clear();
            InetAddress[] addresses = InetAddress.getAllByName(cmpServerIP);
            for (InetAddress address : addresses) {
                serverIPs.add(address.getHostAddress());
                FinLog.d(TAG, "serverIP：" + address.getHostAddress());
            }
            Collections.shuffle(serverIPs);
            savedIPs.clear();
            savedIPs.addAll(serverIPs);
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.e(TAG, "解析DSN失败！");
            RongRTCContext.getInstance().getBroadcast().sendBroadcast("event_connection_failed", 1048580, 3006);
        }
    }

    /**
     * Consumes one address per call. If the socket is not connected, it starts a connect to that
     * address and arms the watchdog; the result comes back through onconnected or connectFailed,
     * and connectFailed calls here again for the next address. If the socket is already connected,
     * the address is still removed but only the join is sent.
     */
    private synchronized void connectToServer() {
        FinLog.e(TAG, "connectToServer()");
        try {
            if (serverIPs.size() == 0) {
                FinLog.e(TAG, "no serverIP is available");
                cancelTimer();
                //无可用的连接，直接朝上层返回异常
                RongRTCContext.getInstance().getBroadcast().sendBroadcast("event_connection_failed", 1048580, 6000);
                return;
            }
            serverIP = serverIPs.remove(0);
            if (binClient == null) {
                binClient = BinClient.getInstance();
            }
            if (!binClient.isConnected()) {
                if (cer == null && certificate != null) {
                    cer = new BinSocketCertificate(null, certificate, "", "");
                }
                if (certificate == null) {
                    cer = null;
                }
                binClient.connect(serverIP, serverPort, this, this, cer);
                FinLog.i(TAG, "first time to connect!  serverIP:" + serverIP + " serverPort: " + serverPort);
                // The timer is armed before index advances, so the first attempt waits delay[0],
                // 2000 ms.
                startTimer(delay[index]);
                if (index < delay.length - 1) {
                    index += 1;
                }
            } else {
                doJoinChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one watchdog is pending at a time.
     */
    private synchronized void startTimer(long delay) {
        try {
            FinLog.e(TAG, "start timer----->");
            if (null != fiveSecondTimer) {
                fiveSecondTimer.cancel();
                fiveSecondTimer = null;
            }

            final Timer timer = new Timer();
            fiveSecondTimer = timer;
            fiveSecondTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Locks the same monitor as the synchronized methods, so the check and the
                    // retry cannot interleave with connectToServer or cancelTimer.
                    synchronized (SignalTransferManager.this) {
                        // A cancelled or replaced timer can still run a task that was already due.
                        // This identity check makes such a stale task do nothing.
                        if (fiveSecondTimer != timer) {
                            return;
                        }
                        if (null != binClient) {
                            binClient.disconnect(false);
                            FinLog.d(TAG, "关闭socket通道！");
                        }
                        FinLog.e(TAG, "try to disconnect the socket and retry to connect again!!");
                        // Restarts the full join with the stored credentials. joinChannel
                        // synchronizes on this same object, and Java locks are reentrant, so
                        // calling it while holding the lock is allowed.
                        joinChannel(localUserID, userName, token, channelId);
                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null matters as well as cancel(), because a task that has already
     * started checks the field to decide whether to act.
     */
    private synchronized void cancelTimer() {
        if (null != fiveSecondTimer) {
            FinLog.e(TAG, "cancel timer!!");
            fiveSecondTimer.cancel();
            fiveSecondTimer = null;
        }
    }

    /**
     * Sends the join with the token, channel, user ID and user name stored by the last
     * joinChannel.
     */
    private void doJoinChannel() {
        int status = isReJoin ? 1 : 0;
        channelBroker.join(token, channelId, status, localUserID, userName);
        FinLog.i(TAG, "join channel with channelId==" + channelId + "  status==" + status);
    }

    /**
     * Uses the config version saved in the session store when there is one; otherwise it keeps the
     * previous static value, which starts as "0". The static SDK, OS and device fields are
     * refreshed on every call before being sent.
     */
    private void doGetConfig() {
        if (!TextUtils.isEmpty(RongRTCSessionManager.getInstance().getString("RongRTC_config_version"))) {
            configVersion = RongRTCSessionManager.getInstance().getString("RongRTC_config_version");
        }
        sdkVersion = RongRTCEngine.getInstance().getSDKVersion();
        osVersion = String.valueOf(Build.VERSION.RELEASE);
        deviceModel = String.valueOf(Build.MODEL);
        configBroker.CheckClinetParams(sdkVersion, configVersion, osType, osVersion, deviceModel);
    }

    public void requestWhiteBoardURL() {
        channelBroker.getEWBURL(channelId);
    }

    /**
     * Cancels the watchdog first so a pending timeout cannot rejoin after leaving. channelId is
     * cleared afterwards, so later calls that read it send an empty ID.
     */
    public void leaveChannel() {
        cancelTimer();
        channelBroker.leave(channelId);
        channelId = "";
        FinLog.i(TAG, "leave channel");
    }

    /**
     * The timer is cancelled on the calling thread, while the socket close is queued on the
     * executor.
     */
    public void disConnect() {
        cancelTimer();
        if (binClient != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    binClient.disconnect(false);
                    FinLog.d(TAG, "关闭socket通道！");
                }
            });
        }
    }

    public void updateTalkType() {
        channelBroker.updateTalkType();
    }

    public void turnTalkType(int action, int type) {
        channelBroker.turnTalkType(action, type);
    }

    public void screenSharing(int index) {
        channelBroker.screenSharing(index);
    }

    public void updateMediaSteamType(ArrayList<RongRTCContext.MediaStreamTypeMode> tinyList) {
        channelBroker.updateMediaSteamType(tinyList);
    }

    @Override
    public void disconnected() {
        FinLog.i(TAG, "socket disonnected to signalTransfer manager!");
    }

    @Override
    public void onconnected() {
        // Stops the watchdog before anything else, then sends the config check ahead of the join.
        cancelTimer();
        FinLog.i(TAG, "cinclient connected!");
        doGetConfig();
        doJoinChannel();
    }

    @Override
    public void connectFailed() {
        // Reports the error to the listener, then moves straight on to the next resolved address.
        // When no addresses remain, connectToServer sends the failure broadcast.
        if (null != signalEvents) {
            signalEvents.onChannelError("connectFailed!!");
        }

        FinLog.i(TAG, "cinclient connect failed!!");
        connectToServer();
        FinLog.i(TAG, "Retry to connect with other cmp servers");
    }

    @Override
    public void onExceptionError() {
        FinLog.e(TAG, "onExceptionError()");
    }

    @Override
    public void received(BinMessage message) {
        // Any message that is not a request is handled as a response.
        if (message.isMessageType(BinMessageType.CinRequest)) {
            requestReceived(message.toRequest());
        } else {
            responseReceived(message.toResponse());
        }
    }

    private void responseReceived(BinResponse response) {
        try {
            // Finds the pending transaction by the response key, queues the response with it on
            // the handler thread pool, and then removes the key. If the socket has no manager, the
            // response is dropped.
            if (binClient.getSocket().getManager() != null) {
                BinTransaction trans = binClient.getSocket().getManager().get(response.getKey());
                BinSocketHandlerThreadPool.addTask(response, trans);
                trans.removeKey();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestReceived(BinRequest request) {
        try {
            // Wraps the request in a transaction so it can be answered, then answers with status
            // byte -128 after dispatch, for every method including unknown ones. The handlers
            // catch their own exceptions, so the response is still sent when a handler fails; it
            // is not sent if creating the transaction throws.
            BinTransaction trans = binClient.getSocket().getManager().create(request, null);
            switch (trans.request().getMethod()) {
                case 2: // exchange
                    long type = trans.request().Type.getInt64();
                    handleExchange(trans.request(), type);
                    break;
                case 4: // channel notify
                    long event = trans.request().Event.getInt64();
                    handleChannelNofity(trans.request(), event);
                    break;
                case 17: // channel manage notify
                    long event1 = trans.request().Event.getInt64();
                    channelManageBroker.handleRequest(trans.request(), event1);
                    break;
                case 16: // whiteboard service notify
                    long event2 = trans.request().Event.getInt64();
                    handleEWBServiceNofity(trans.request(), event2);
                    break;
                default:
                    break;
            }
            trans.sendResponse((byte) -128);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleExchange(BinMessage request, long type) {
        try {
            // The sender comes from the From header. Type 1 parses the body as an offer SDP, type
            // 2 as an answer SDP and type 3 as an ICE candidate; any other type is ignored.
            String userID = request.From.getString();
            if (type == 3L) {
                if (null != signalEvents) {
                    signalEvents.onRemoteIceCandidate(userID,
                            SignalParser.parseCandidateFromJson(request.getBody().getString()));
                }
                FinLog.i(TAG, "ExchangeBroker.TYPE_CANDIDATE userID:" + userID);

            } else if (type == 1L) {
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER,
                        SignalParser.parseSdpFromJson(request.getBody().getString()));
                if (null != signalEvents) {

                    signalEvents.onOfferReceived(userID, sdp);
                }
                FinLog.i(TAG, "ExchangeBroker.TYPE_OFFER userID:" + userID);
            } else if (type == 2L) {
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER,
                        SignalParser.parseSdpFromJson(request.getBody().getString()));
                if (null != signalEvents) {
                    signalEvents.onRemoteDescription(userID, sdp);
                }
                FinLog.i(TAG, "ExchangeBroker.TYPE_ANSWER userID:" + userID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleChannelNofity(BinMessage request, long event) {
        try {
            // Every event reads the user ID from header -5. Event 1 treats headers 29, 10 and 22
            // as optional, defaulting to "", 0 and 1. Event 3 treats header 10 as optional,
            // defaulting to 0. Events 2, 7 and 6 read their headers without a presence check; if
            // that throws, the exception is caught and the event is not forwarded.
            String userID = request.getHeader((byte) -5).getString();

            if (event == 1L) {
                long type = 0L;
                String userName = "";
                long talkType = 1L;
                if (request.containsHeader((byte) 29)) {
                    userName = request.getHeader((byte) 29).getString();
                }
                if (request.containsHeader((byte) 10)) {
                    type = request.getHeader((byte) 10).getInt64();
                }
                if (request.containsHeader((byte) 22)) {
                    talkType = request.getHeader((byte) 22).getInt64();
                }

                if (null != signalEvents) {
                    signalEvents.onUserJoined(userID, userName, type, talkType, 0);
                }
                FinLog.i(TAG, "ChannelNotifyBroker.EVENT_JOINED userID:" + userID + "  Type == " + type + ",,talkType==" + talkType + ",,userName=" + userName);
            } else if (event == 3L) {
                long type = 0L;
                if (request.containsHeader((byte) 10)) {
                    type = request.getHeader((byte) 10).getInt64();
                }
                if (null != signalEvents) {
                    signalEvents.onOfferRequest(userID, type);
                }
                FinLog.i(TAG, "ChannelNotifyBroker.EVENT_OFFER_REQUEST userID:" + userID + ",,type=" + type);
            } else if (event == 2L) {

                long type = request.getHeader((byte) 10).getInt64();
                if (null != signalEvents) {
                    signalEvents.onUserLeft(userID, type);
                }
                FinLog.i(TAG, "ChannelNotifyBroker.EVENT_LEFT userID:" + userID + ",,Type=" + type);
            } else if (event == 7L) {
                long action = request.getHeader((byte) 22).getInt64();
                long type = request.getHeader((byte) 10).getInt64();
                FinLog.d("handleChannelNofity turnTalkType: userId=" + userID + "  action=" + action + "  type=" + type);
                if (null != signalEvents) {
                    signalEvents.onNotifyUpdateUserTalkType(userID, action, type);
                }
            } else if (event == 6L) {
                long index = request.getHeader((byte) 22).getInt64();
                FinLog.d("handleChannelNofity screen sharing: index=" + index);
                if (null != signalEvents) {
                    signalEvents.onNotifyScreenSharing(userID, index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleEWBServiceNofity(BinMessage request, long event) {
        try {
            // The user ID header is read for every event, but only event 2 reaches the listener.
            String userID = request.getHeader((byte) -5).getString();
            if (event == 2L) {

                if (null != signalEvents) {
                    signalEvents.onNotifyCreateEWB(userID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 其它业务相关
    public void sendSdpSignal(final String userID, final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Only OFFER and ANSWER are sent; any other type is just logged. The SDP JSON is
                // built a second time for the log line.
                if (SessionDescription.Type.OFFER.equals(sdp.type)) {
                    exchangeBroker.exchangOffer(channelId, localUserID, userID,
                            SignalConstructor.constructSdp(sdp.description, sdp.type));
                } else if (SessionDescription.Type.ANSWER.equals(sdp.type)) {
                    exchangeBroker.exchangAnswer(channelId, localUserID, userID,
                            SignalConstructor.constructSdp(sdp.description, sdp.type));
                }
                FinLog.i(TAG, "sendSdpSignal:" + sdp.type + "\nto:" + userID + "\nsdp:" + SignalConstructor.constructSdp(sdp.description, sdp.type));
            }
        });
    }

    public void sendLocalIceCandidate(final String userID, final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Uses the channelId and localUserID current when the task runs. The candidate is
                // converted by SignalConstructor before sending.
                exchangeBroker.exchangCandidate(channelId, localUserID, userID,
                        SignalConstructor.constructCandidate(candidate));
                FinLog.i(TAG, "sendLocalIceCandidate:" + candidate.sdp + "\nto:" + userID);
            }
        });
    }

    public void sendLocalIceCandidateRemovals(final String userID, final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public enum ChanneStreamType {
        NORMAL,
        TINY
    }

    @Override
    public void onSendBack(int retCode) {

    }

    @Override
    public void onRecvBack(int retCode) {

    }

    public static enum ServerMode {
        EXTERNAL,
        INTERNAL,
        TEST,
        ORACLE
    }

}
