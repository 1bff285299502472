/*
 * Central singleton that holds process-wide RTC state and wires signalling, media connections and
 * system broadcasts together. Inbound signalling arrives through signalEvents, which applies SDP,
 * ICE, user and talk-type changes to the active AudioVideoClient on the calling thread and relays
 * user-facing callbacks to the engine's handlers on the main thread through looperExecutor.
 * rongRTCConnectionEvents carries traffic the other way, sending local SDP and ICE from the
 * connections out through the SignalTransferManager. initial(Context) must run before the rest: it
 * stores the application context, builds the managers and broadcast helper, ensures a persisted
 * UUID and registers the local and network receivers, while initialAudioVideoClient later picks a
 * relay or P2P client from ConfigParameter.connectionMode.
 */
package cn.rongcloud.rtc.engine.context;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.RongRTCEngine.RongRTCActionType;
import cn.rongcloud.rtc.RongRTCEngine.RongRTCAnswerType;
import cn.rongcloud.rtc.RongRTCEngine.RongRTCDeviceType;
import cn.rongcloud.rtc.RongRTCEngine.RongRTCVideoProfile;
import cn.rongcloud.rtc.RongRTCEngine.UserType;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCSessionManager;
import cn.rongcloud.rtc.engine.binstack.util.UserState;
import cn.rongcloud.rtc.engine.broadcast.BluetoothUtil;
import cn.rongcloud.rtc.engine.broadcast.DataBroadcast;
import cn.rongcloud.rtc.engine.connection.AudioVideoClient;
import cn.rongcloud.rtc.engine.connection.AudioVideoClientP2P;
import cn.rongcloud.rtc.engine.connection.AudioVideoClientRelay;
import cn.rongcloud.rtc.engine.connection.RongRTCConnectionClient;
import cn.rongcloud.rtc.engine.connection.RongRTCConnectionEvents;
import cn.rongcloud.rtc.engine.context.receiver.NetworkReceiver;
import cn.rongcloud.rtc.engine.signal.SignalEvents;
import cn.rongcloud.rtc.engine.signal.SignalSnifferManager;
import cn.rongcloud.rtc.engine.signal.SignalTransferManager;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;

import java.util.UUID;

/************************
 * 用于共享全局的一些数据
 ***********************/
public class RongRTCContext {

    public static final String RONGRTC_CONFIG_PROFILE = "RongRTC_config_profile";
    public static final String RONGRTC_CONFIG_VERSION = "RongRTC_config_version";
    /**
     * Key under which initUUID stores the generated identifier in RongRTCSessionManager; it is
     * checked on every initial call so an existing value is kept.
     */
    public static final String RONGRTC_UUID = "RongRTC_uuid";

    private static final String TAG = "ContentValues";

    /**
     * Shared executor handed to the signal manager and to the audio/video client; every callback
     * that reaches the engine's event handlers from this class is posted through
     * executeInMainThread.
     */
    private LooperExecutor looperExecutor = new LooperExecutor();//主线程执行

    /**
     * Set by initial and read by the receivers and client constructors; static so getContext works
     * without the instance, and anything using it before initial sees null.
     */
    public static Context appContext;//application 上下文

    /**
     * Eagerly created singleton; the private constructor means getInstance is the only way to
     * reach it.
     */
    private static final RongRTCContext instance = new RongRTCContext();//静态单例的RongRTCContext

    /**
     * Created in initial and shared statically so snifferTestRunnable, which is static, can reach
     * the sniffer manager.
     */
    private static SignalTransferManager mSignalManager;
    /**
     * May also be created lazily by snifferTestRunnable when initial has not yet built it.
     */
    private static SignalSnifferManager mSignalSnifferManager;

    private DataBroadcast mBroadcast;//广播

    /**
     * Kept so unRegisterBroadcastReceiver can remove the same receiver instance registered in
     * registerLocalBroadcastReceiver.
     */
    private BroadcastReceiver localbroadcastReceiver;//本地广播监听
    /**
     * Non-null only between registerHeadsetReceiver and unRegisterBroadcastReceiver; the register
     * guard checks it together with the config flag.
     */
    private BroadcastReceiver headsetPlugReceiver;// 耳机插拔广播
    private NetworkReceiver networkReceiver;//网络变化 广播

    /**
     * Makes the headset receiver ignore the first wired-headset intent after each registration;
     * reset to true on unregister so the next registration skips it again.
     */
    public static boolean isFirstRegistered = true;
    
    private static Handler handler = new Handler();

    //信令中心回调事件

    private RongRTCContext() {
    }

    /**
     * Inbound signalling handler given to SignalTransferManager in initial. Media-affecting
     * callbacks act on audioVideoClient immediately and quietly do nothing when it is null;
     * notification callbacks post to the main thread and check the engine handler there, so a
     * handler set later still receives queued events.
     */
    private SignalEvents signalEvents = new SignalEvents() {

        public void onConnectionStateChanged(final int resultCode) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onConnectionStateChanged(resultCode);
                }
            });

        }


        @Override
        public void onOfferRequest(String userId, long streamType) {

            // The stream type is stored on the per-user connection before the offer is created, so
            // the connection carries the same value the offer was built with.
            if (audioVideoClient != null) {
                audioVideoClient.getRongRTCConnection(userId).streamtype = streamType;
                audioVideoClient.getRongRTCConnection(userId).createOffer(false, streamType);
            }
        }

        @Override
        public void onOfferReceived(String userId, SessionDescription description)
                throws Exception {
            // Without a client there is no connection to apply the offer to, so the offer is
            // dropped.
            if (audioVideoClient == null)
                return;
            FinLog.i(TAG, "onOfferReceived");
            RongRTCConnectionClient rongrtcconnection = audioVideoClient
                    .getRongRTCConnection(userId);
            rongrtcconnection.setRemoteDescription(description);
            // The remote offer is always applied, but only P2P mode answers it from here; with
            // connectionMode "1" (relay) no answer is created in this callback.
            if (ConfigParameter.connectionMode.equals(ConfigParameter.CONNECTION_MODE_P2P))
                rongrtcconnection.createAnswer();
        }

        @Override
        public void onRemoteDescription(String userId, SessionDescription description)
                throws Exception {
            // The remote answer or description is applied to the connection for that user; the log
            // below records whether a client existed, which is the only trace when the description
            // is dropped.
            if (audioVideoClient != null) {
                audioVideoClient.getRongRTCConnection(userId)
                        .setRemoteDescription(description);
            }
            FinLog.i(TAG, "onRemoteDescription audioVideoClient != null="
                    + (audioVideoClient != null));
        }

        @Override
        public void onRemoteIceCandidate(String userId, IceCandidate candidate)
                throws Exception {
            // Remote ICE candidates are added only when a client exists; with no client they are
            // discarded, not queued.
            if (audioVideoClient != null)
                audioVideoClient.getRongRTCConnection(userId).addRemoteIceCandidate(candidate);
        }

        @Override
        public void onRemoteIceCandidatesRemoved(String userId, IceCandidate[] candidates)
                throws Exception {
            FinLog.i(TAG, "onRemoteIceCandidatesRemoved");

            // Candidate removals go to the same per-user connection that received the candidates.
            if (audioVideoClient != null)
                audioVideoClient.getRongRTCConnection(userId).removeRemoteIceCandidates(candidates);
        }

        @Override
        public void onChannelClose()
                throws Exception {

        }

        @Override
        public void onChannelError(String description) {

        }

        @Override
        public void onGetInviteUrl(final int errCode, final String inviteUrl) {
            // Note the handler takes the URL first and the error code second, the reverse of this
            // callback's parameter order.
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() != null)
                        RongRTCEngine.getInstance()
                                .getChannelManageEventHandler()
                                .onGetInviteURL(inviteUrl, errCode);
                }
            });
        }

        // Maps the numeric action onto the matching management result callback; any type other
        // than the three checked produces no callback.
        public void onRoleChanged(final long type, final int resultCode) {
            looperExecutor.executeInMainThread(new Runnable() {

                @Override
                public void run() {
                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() != null) {
                        // UpgradeToNormal, DegradeToObserver and RemoveUser each forward
                        // resultCode unchanged to their own handler method.
                        if (type == RongRTCActionType.UpgradeToNormal
                                .getValue()) {
                            RongRTCEngine.getInstance().getChannelManageEventHandler()
                                    .onUpgradeObserverToNormalUser(resultCode);
                        } else if (type == RongRTCActionType.DegradeToObserver
                                .getValue()) {
                            RongRTCEngine.getInstance().getChannelManageEventHandler()
                                    .onDegradeNormalUserToObserver(resultCode);
                        } else if (type == RongRTCActionType.RemoveUser
                                .getValue()) {
                            RongRTCEngine.getInstance().getChannelManageEventHandler().onRemoveUser(resultCode);
                        }

                    }
                }

            });
        }

        // Result of this user's own application; only RequestUpgradeToNormal and GetHostAuthority
        // are reported, other types are ignored.
        @Override
        public void onApplied(final long type, final int resultCode) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {

                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() != null) {
                        if (type == RongRTCActionType.RequestUpgradeToNormal
                                .getValue()) {
                            RongRTCEngine.getInstance()
                                    .getChannelManageEventHandler()
                                    .onObserverRequestBecomeNormalUser(
                                            resultCode);
                        } else if (type == RongRTCActionType.GetHostAuthority
                                .getValue()) {
                            RongRTCEngine.getInstance()
                                    .getChannelManageEventHandler()
                                    .onNormalUserRequestHostAuthority(resultCode);
                        }

                    }

                }
            });
        }

        // Result of a host device-control action; the numeric device type is turned into a
        // RongRTCDeviceType before notifying.
        @Override
        public void onActionManaged(final long action, final String userId,
                                    final long deviceType, final int resultCode) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {

                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() != null) {
                        // Defaults to None, so a device value matching none of the three known
                        // types is still reported, as None.
                        RongRTCEngine.RongRTCDeviceType type = RongRTCEngine.RongRTCDeviceType.None;
                        if (deviceType == RongRTCEngine.RongRTCDeviceType.Camera
                                .getValue()) {
                            type = RongRTCEngine.RongRTCDeviceType.Camera;
                        } else if (deviceType == RongRTCEngine.RongRTCDeviceType.Microphone
                                .getValue()) {
                            type = RongRTCEngine.RongRTCDeviceType.Microphone;
                        } else if (deviceType == RongRTCEngine.RongRTCDeviceType.CameraAndMicrophone
                                .getValue()) {
                            type = RongRTCEngine.RongRTCDeviceType.CameraAndMicrophone;
                        }
                        RongRTCEngine.getInstance()
                                .getChannelManageEventHandler()
                                .onHostControlUserDevice(userId, type,
                                        resultCode);
                    }

                }
            });
        }

        // Handles another user's answer to a management request. For role changes it updates the
        // stored state of the affected user in the client before notifying, so handlers see the
        // updated state; the result is turned into a boolean by comparing with
        // RongRTCActionType.Accept.
        @Override
        public void onNotifyChannelAnswer(final String fromUserId,
                                          final String managedUserId, final long answerType,
                                          final long deviceType, final long resultCode) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() == null)
                        return;
                    RongRTCDeviceType type = RongRTCDeviceType.None;
                    if (answerType == RongRTCAnswerType.UpgradeToNormal
                            .getValue()) {
                        // The answering user is recorded as audio-video in the client's
                        // joined-user state; the update runs before and independently of the
                        // result check in the callback.
                        getAudioVideoClient().changeUserState(fromUserId,
                                ConfigParameter.TALK_TYPE_AUDIO_VIDEO);
                        RongRTCEngine
                                .getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyAnswerUpgradeObserverToNormalUser(
                                        fromUserId,
                                        resultCode == RongRTCActionType.Accept
                                                .getValue() ? true : false);

                    } else if (answerType == RongRTCAnswerType.RequestUpgradeToNormal
                            .getValue()) {
                        // When the accepted request targets the local user (managedUserId equals
                        // ConfigParameter.userID), the local client is switched rather than a
                        // remote user's state.
                        if (resultCode == RongRTCActionType.Accept.getValue()
                                && managedUserId.equals(ConfigParameter.userID)) {
                            // when accepted, switch the local client to normal user
                            getAudioVideoClient().changeToObserverOrNormal(
                                    false);
                        }
                        // When the accepted request targets someone else, only that user's stored
                        // talk type is set to audio-video; a rejected request changes nothing in
                        // the client.
                        if (resultCode == RongRTCActionType.Accept.getValue()
                                && !managedUserId.equals(ConfigParameter.userID)) {
                            getAudioVideoClient().changeUserState(managedUserId,
                                    ConfigParameter.TALK_TYPE_AUDIO_VIDEO);
                        }
                        // The raw long resultCode is passed through here, unlike the other
                        // branches which reduce it to a boolean.
                        RongRTCEngine
                                .getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyAnswerObserverRequestBecomeNormalUser(
                                        managedUserId, resultCode);

                    } else if (answerType == RongRTCAnswerType.InviteToOpen
                            .getValue()
                            || answerType == RongRTCAnswerType.InviteToClose
                            .getValue()) {
                        // Open and close invitations share this branch; the open flag is derived
                        // below by comparing answerType with InviteToOpen.
                        if (deviceType == RongRTCDeviceType.Camera.getValue()) {
                            type = RongRTCDeviceType.Camera;
                        } else if (deviceType == RongRTCDeviceType.Microphone
                                .getValue()) {
                            type = RongRTCDeviceType.Microphone;
                        } else if (deviceType == RongRTCDeviceType.CameraAndMicrophone
                                .getValue()) {
                            type = RongRTCDeviceType.CameraAndMicrophone;
                        }
                        RongRTCEngine
                                .getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyAnswerHostControlUserDevice(
                                        fromUserId,
                                        answerType == RongRTCAnswerType.InviteToOpen
                                                .getValue() ? true : false,
                                        type,
                                        resultCode == RongRTCActionType.Accept
                                                .getValue() ? true : false);
                    } else if (answerType == RongRTCAnswerType.DegradeToObserver
                            .getValue()) {
                        // A degraded user is stored with TALK_TYPE_NONE, meaning neither camera
                        // nor microphone in updateTalkType's scheme.
                        getAudioVideoClient().changeUserState(fromUserId,
                                ConfigParameter.TALK_TYPE_NONE);
                        RongRTCEngine
                                .getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyAnswerDegradeNormalUserToObserver(
                                        fromUserId,
                                        resultCode == RongRTCActionType.Accept
                                                .getValue() ? true : false);
                    }

                }
            });
        }

        // Relays the capture start result to the engine handler on the main thread.
        public void onStartCaptureResult(final int resultCode) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onStartCaptureResult(resultCode);
                }
            });
        }

        // Registers a joining user with the client, then notifies the engine. Duplicate joins are
        // detected by joinedUsers and return early, so a repeated join produces no second
        // callback; when the client is null the duplicate check is skipped and the callback is
        // always posted.
        public void onUserJoined(final String userID, final String userName, final long type, final long talkType, final int screenSharingStatus)
                throws Exception {
            if (audioVideoClient != null) {
                if (audioVideoClient.joinedUsers.containsKey(userID)) {
                    FinLog.d("onUserJoined", "already exits in room for user :" + userID);
                    return;
                }
                audioVideoClient.onUserJoined(userID, userName, talkType, screenSharingStatus);

                // Observers are tracked as joined users but not added to the connected-user list,
                // so they are not treated as media peers.
                if (type != RongRTCEngine.UserType.RongRTC_User_Observer.getValue()) {
                    audioVideoClient.addConnectedUserId(userID);
                }
            }
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    FinLog.i("#  userID=" + userID + ",name" + userName + "#  加入房间");
                    // Defaults to Normal, so an unknown numeric type is reported as a normal user.
                    UserType userType = UserType.RongRTC_User_Normal;
                    if (type == UserType.RongRTC_User_Normal.getValue()) {
                        userType = UserType.RongRTC_User_Normal;
                    } else if (type == UserType.RongRTC_User_Observer.getValue()) {
                        userType = UserType.RongRTC_User_Observer;
                    } else if (type == UserType.RongRTC_User_Host.getValue()) {
                        userType = UserType.RongRTC_User_Host;
                    }
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onUserJoined(userID, userName, userType, talkType, screenSharingStatus);
                }
            });
        }

        // Tears down client-side state for the leaving user first, then notifies the engine, then
        // releases the user's render.
        public void onUserLeft(final String userID, long type)
                throws Exception {
            if (audioVideoClient != null) {
                // Mirrors onUserJoined: only non-observers were added to the connected list, so
                // only they are removed from it.
                if (type != RongRTCEngine.UserType.RongRTC_User_Observer.getValue())
                    audioVideoClient.removeConnectedUserId(userID);

                // The connection is removed for every user type, including observers.
                audioVideoClient.removeRongRTCConnection(userID);
            }
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {

                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onUserLeft(userID);
                }
            });

            // Release happens on the calling thread right after the callback is queued, so the
            // render may already be gone when the engine handler runs.
            if (RongRTCVideoViewManager.getInstance() != null)
                RongRTCVideoViewManager.getInstance().releaseRender(userID);

        }

        @Override
        public void onNotifyCreateEWB(final String userID) {
            // The flag is set on the calling thread before the callback is posted, so code reading
            // it sees the whiteboard as existing even before the handler runs.
            ConfigParameter.isWhiteBoardExist = true;
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onNotifyCreateWhiteBoard(userID);
                }
            });
        }

        // Another user's device-control request directed at a user; the handler receives
        // managedUserId first and fromUserId second.
        @Override
        public void onNotifyActionManaged(final String fromUserId,
                                          final String managedUserId, final long answerType,
                                          final long deviceType) {
            looperExecutor.executeInMainThread(new Runnable() {

                @Override
                public void run() {
                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() == null)
                        return;
                    RongRTCDeviceType type = RongRTCDeviceType.None;
                    if (deviceType == RongRTCDeviceType.Camera.getValue()) {
                        type = RongRTCDeviceType.Camera;
                    } else if (deviceType == RongRTCDeviceType.Microphone
                            .getValue()) {
                        type = RongRTCDeviceType.Microphone;
                    } else if (deviceType == RongRTCDeviceType.CameraAndMicrophone
                            .getValue()) {
                        type = RongRTCDeviceType.CameraAndMicrophone;
                    }
                    // The open flag is true only when answerType equals
                    // RongRTCActionType.InviteToOpen; any other value, including close, gives
                    // false.
                    RongRTCEngine
                            .getInstance()
                            .getChannelManageEventHandler()
                            .onNotifyHostControlUserDevice(
                                    managedUserId,
                                    fromUserId,
                                    type,
                                    answerType == RongRTCActionType.InviteToOpen
                                            .getValue() ? true : false);
                }
            });
        }

        // Role change made by another user; only degrade, upgrade and removal are forwarded, and
        // removal reports just the affected user.
        @Override
        public void onNotifyRoleChanged(final String fromId,
                                        final String managedId, final long actionType) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() == null)
                        return;
                    if (actionType == RongRTCActionType.DegradeToObserver
                            .getValue()) {
                        RongRTCEngine.getInstance().getChannelManageEventHandler()
                                .onNotifyDegradeNormalUserToObserver(fromId,
                                        managedId);
                    } else if (actionType == RongRTCActionType.UpgradeToNormal
                            .getValue()) {
                        RongRTCEngine.getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyUpgradeObserverToNormalUser(fromId,
                                        managedId);
                    } else if (actionType == RongRTCActionType.RemoveUser
                            .getValue()) {
                        RongRTCEngine.getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyRemoveUser(managedId);
                    }
                }
            });
        }

        // Another user's application; only RequestUpgradeToNormal and GetHostAuthority are
        // forwarded.
        @Override
        public void onNotifyApplied(final String fromId, final long actionType) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance()
                            .getChannelManageEventHandler() == null)
                        return;
                    if (actionType == RongRTCActionType.RequestUpgradeToNormal
                            .getValue()) {
                        RongRTCEngine
                                .getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyObserverRequestBecomeNormalUser(fromId);
                    } else if (actionType == RongRTCActionType.GetHostAuthority
                            .getValue()) {
                        RongRTCEngine
                                .getInstance()
                                .getChannelManageEventHandler()
                                .onNotifyNormalUserRequestHostAuthority(fromId);
                    }
                }
            });
        }

        // A status of exactly 1 is reported as sharing; every other value is reported as not
        // sharing.
        @Override
        public void onNotifyScreenSharing(final String userId, final long status) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onNotifySharingScreen(userId, status == 1);
                }
            });
        }

        // Called from onIceConnected once a user's media path is up; this is where the engine
        // learns that a video for that user now exists.
        public void onNotifyUserVideoCreated(final String userid, final String userName, final UserType type, final long talkType,
                                             final int screenSharingStatus) {
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {

                    if (RongRTCEngine.getInstance()
                            .getRongRTCEngineEventHandler() != null)
                        RongRTCEngine
                                .getInstance()
                                .getRongRTCEngineEventHandler().onNotifyUserVideoCreated(userid, userName, type,
                                talkType, screenSharingStatus);
                }
            });

        }

        // The stored talk type is updated synchronously first, so anything reading joinedUsers
        // after this call sees the new state before the handler is notified.
        @Override
        public void onNotifyUpdateUserTalkType(String userId, long status, long talkType) {
            updateTalkType(userId, status, talkType);

            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null) {
                        RongRTCDeviceType type = RongRTCDeviceType.None;
                        // talkType here is 1 for camera, 2 for microphone and 3 for both; other
                        // values are reported as None, and status 1 means opened.
                        if (talkType == 1L) {
                            type = RongRTCDeviceType.Camera;
                        } else if (talkType == 2L) {
                            type = RongRTCDeviceType.Microphone;
                        } else if (talkType == 3L) {
                            type = RongRTCDeviceType.CameraAndMicrophone;
                        }
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onNotifyControlAudioVideoDevice(userId, type, status == 1);
                    }
                }
            });

        }

        // Result of this user's own request to change audio or video devices.
        @Override
        public void onTurnTalkType(final int resultCode) {

            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                        RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onControlAudioVideoDevice(resultCode);
                }


            });
        }
    };

    /**
     * Outbound side of negotiation: each connection reports its local SDP and ICE here and they
     * are sent through the signal manager, skipped silently when initial has not created it.
     */
    private RongRTCConnectionEvents rongRTCConnectionEvents = new RongRTCConnectionEvents() {
        @Override
        public void onLocalDescription(final String userId,
                                       SessionDescription description) {
            // The local offer or answer for a peer is sent as an SDP signal addressed to that
            // user.
            if (getSingleManager() != null) {
                getSingleManager().sendSdpSignal(userId, description);
            }
        }

        @Override
        public void onIceCandidate(String userId, IceCandidate candidate) {
            // Each local candidate is forwarded as it is gathered, one signal per candidate.
            if (getSingleManager() != null) {
                getSingleManager().sendLocalIceCandidate(userId, candidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(String userId,
                                           IceCandidate[] candidates) {
            if (getSingleManager() != null) {
                getSingleManager().sendLocalIceCandidateRemovals(userId, candidates);
            }
        }

        @Override
        public void onRongRTCConnectionError(final String user,
                                             final String description) {
        }

        @Override
        public void onRongRTCConnectionStatsReady(final String mediaId,
                                                  final StatsReport[] reports) {
        }

        @Override
        public void onIceDisconnected(String userId) {

        }

        // When a peer's ICE connects, the user's stored state is looked up and passed on as a
        // video-created notification; nothing is sent when no engine handler is set at the time
        // ICE connects.
        @Override
        public void onIceConnected(final String userId) {
            if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null) {
                /**
                 * 媒体 连接 时 通知 上层 当前发流的用户 类型，流类型
                 */
                String userName = "";
                // Defaults used when the user is not in joinedUsers: talk type 1, no screen
                // sharing and an empty name.
                long talkType = 1L;
                int screenSharingStatus = 0;
                if (audioVideoClient != null && audioVideoClient.joinedUsers.get(userId) != null) {
                    UserState state = audioVideoClient.joinedUsers.get(userId);
                    talkType = state.getTalkType();
                    screenSharingStatus = state.getScreenSharingStatus();
                    userName = state.getUserName();
                }
                // The user type sent upward is chosen by matching the stored talk type's numeric
                // value against the UserType values, defaulting to Normal.
                UserType type = UserType.RongRTC_User_Normal;
                if (talkType == UserType.RongRTC_User_Normal.getValue())
                    type = UserType.RongRTC_User_Normal;
                else if (talkType == UserType.RongRTC_User_Observer.getValue())
                    type = UserType.RongRTC_User_Observer;
                else if (talkType == UserType.RongRTC_User_Host.getValue())
                    type = UserType.RongRTC_User_Host;

                FinLog.i(TAG, "receive media stream : onIceConnected:--->user:" + userId +
                        "  talkType:" + talkType + "   screenSharingStatus:" + screenSharingStatus + ",userName=" + userName);
                if (signalEvents != null) {
                    // Goes through signalEvents so the notification is posted on the main thread
                    // like the other signalling callbacks.
                    signalEvents.onNotifyUserVideoCreated(userId, userName, type, talkType, screenSharingStatus);
                }
            }
        }


        @Override
        public void onRongRTCConnectionClosed(String user) {
        }

    };

    public static Context getContext() {
        return appContext;
    }

    public static RongRTCContext getInstance() {
        return instance;
    }

    /**
     * 初始化context
     *
     * @param context application 上下文
     */
    public void initial(Context context) {
        // Order matters: appContext must be set before registerServiceReceiver uses it, and
        // mBroadcast must exist before registerLocalBroadcastReceiver asks it for a receiver.
        appContext = context;
        // The signal manager gets signalEvents as its callback and shares this class's executor.
        mSignalManager = new SignalTransferManager(signalEvents, looperExecutor);
        mSignalSnifferManager = new SignalSnifferManager();
        mBroadcast = new DataBroadcast(context);
        // Must precede initUUID, which reads and writes through the session manager.
        RongRTCSessionManager.init(context);//初始化 sp

        initUUID();

        // Both receivers are registered on every call, so calling initial twice registers them
        // twice.
        registerLocalBroadcastReceiver();
        registerServiceReceiver();

    }

    //判断uuid 是否存在，不存在则生成并保存
    private void initUUID() {
        // A new identifier is generated only when none is stored or the stored one is empty, so it
        // persists across runs.
        if (TextUtils.isEmpty(RongRTCSessionManager.getInstance().getString(RONGRTC_UUID))) {
            String uuid = UUID.randomUUID().toString();
            // Hyphens are replaced with "0" rather than removed, so the 36-character UUID stays 36
            // characters; for example "a-b" style segments become "a0b".
            uuid = uuid.replaceAll("-", "0");
            RongRTCSessionManager.getInstance().put(RONGRTC_UUID, uuid);
        }
    }

    public SignalTransferManager getSingleManager() {
        return mSignalManager;
    }

    public SignalSnifferManager getSnifferManager() {
        return mSignalSnifferManager;
    }

    public AudioVideoClient getAudioVideoClient() {
        return audioVideoClient;
    }

    /**
     * After this, every signalEvents callback that checks audioVideoClient for null becomes a
     * no-op until initialAudioVideoClient is called again.
     */
    public void releaseAudioVideoClient() {
        audioVideoClient = null;
    }

    /**
     * Package-visible current client; replaced on each initialAudioVideoClient call and read by
     * the signalling callbacks.
     */
    AudioVideoClient audioVideoClient;

    public AudioVideoClient initialAudioVideoClient() {

        // Any connectionMode starting with "1" selects the relay client; everything else,
        // including "0", selects P2P.
        if (ConfigParameter.connectionMode.startsWith(ConfigParameter.CONNECTION_MODE_RELAY)) {
            audioVideoClient = new AudioVideoClientRelay(appContext,
                    looperExecutor, rongRTCConnectionEvents);
        } else {
            audioVideoClient = new AudioVideoClientP2P(appContext,
                    looperExecutor, rongRTCConnectionEvents);

        }

        return audioVideoClient;
    }


    /**
     * Listens for engine-internal broadcasts about joining, leaving, connection failure and
     * whiteboard URL, and turns each into an engine handler callback.
     */
    private void registerLocalBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("event_join_channel");
        filter.addAction("event_leave_channel");
        filter.addAction("event_connection_failed");
        filter.addAction("event_get_ewb");

        // DataBroadcast wraps the listener so it receives the action, a result code and the extras
        // bundle instead of a raw Intent.
        localbroadcastReceiver = mBroadcast.getReceiver(new DataBroadcast.DataBroadcasterListener() {

            @Override
            public void onReceive(String action, int resultCode, Bundle bundle) {
                if ("event_join_channel".equals(action)) {
                    // The two result codes are compared as plain integers; any other code for this
                    // action produces no callback.
                    if (1048579 == resultCode) {
                        if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null) {
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onConnectionStateChanged(5005);

                            // Renegotiation runs only inside the handler check and only when a
                            // client and signal manager exist, the client reports being in a call
                            // and SignalTransferManager.isReJoin is set; a first join skips it.
                            if (RongRTCContext.getInstance().getAudioVideoClient() != null &&
                                    RongRTCContext.getInstance().getSingleManager() != null &&
                                    RongRTCContext.getInstance().getAudioVideoClient().isInCall() && SignalTransferManager.isReJoin) {
                                /**
                                 * 连接 中断 时 执行此处，在加入房间时主动 给对方发送offer sdp！
                                 */
                                FinLog.e(TAG, "cretate offer...，join 重新协商SDP！");
                                // The offer is created on the connection keyed by the local user
                                // ID, passing true and stream type 1.
                                RongRTCContext
                                        .getInstance()
                                        .getAudioVideoClient()
                                        .getRongRTCConnection(
                                                RongRTCContext
                                                        .getInstance()
                                                        .getSingleManager()
                                                        .getLocalUserID())
                                        .createOffer(true, 1L);
                                FinLog.i(TAG, "重新协商SDP");
                            }
                        }
                    } else if (1048580 == resultCode) {// 加入房间
                        // 失败
                        if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onConnectionStateChanged(5006);
                    }

                } else if ("event_leave_channel".equals(action)) {
                    // 离开房间
                    if (1048579 == resultCode) {// 离开房间成功
                        // Leave results are reported as a boolean; a code other than the two
                        // checked produces no callback.
                        if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onLeaveComplete(true);
                    } else if (1048580 == resultCode) {// 离开房间失败
                        if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onLeaveComplete(false);
                    }
                    // The signal connection is closed after any leave broadcast, whatever its
                    // result code.
                    if (getSingleManager() != null)
                        getSingleManager().disConnect();
                } else if ("event_get_ewb".equals(action)) {
                    // 获取ewb url
                    if (1048579 == resultCode) {// 获得EWB url 成功
                        // On success the URL is read from the bundle under "key"; on any other
                        // code an empty URL is reported.
                        if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onWhiteBoardURL(bundle.getString("key"));
                    } else {
                        if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null)
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onWhiteBoardURL("");

                    }
                } else if ("event_connection_failed".equals(action)) {
                    // 连接失败，通知连接状态
                    if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null) {
                        // The connection state comes from the bundle's "key" extra; a missing or
                        // non-integer value throws during the unboxing cast and is caught here, so
                        // no callback is made.
                        try {
                            int resultCode1 = (Integer) bundle.get("key");
                            RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onConnectionStateChanged(resultCode1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        // Registered through DataBroadcast, and unRegisterBroadcastReceiver removes it through the
        // same helper.
        mBroadcast.registerReceiver(localbroadcastReceiver, filter);
    }

    //注册网络变化广播
    private void registerServiceReceiver() {
        // Network changes are handled by NetworkReceiver on the standard connectivity action; this
        // registration uses appContext directly.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        appContext.registerReceiver(networkReceiver, filter);
    }


    /**
     * Registers one receiver for wired headset plug and Bluetooth headset connection changes and
     * reports them to the engine handler as a type and a connected flag.
     */
    public void registerHeadsetReceiver() {

        // Returns only when both the config flag is set and a receiver exists, so a stale flag
        // with no receiver still leads to a fresh registration.
        if (ConfigParameter.isRegisteredHeadsetBroadcast && headsetPlugReceiver != null)
            return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        headsetPlugReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // -1 means nothing to report; the final check sends a callback only once a branch
                // has set a real headset type.
                int headsetType = -1;
                boolean headsetState = false;

                if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {

                    // ACTION_HEADSET_PLUG is a sticky broadcast, so registering immediately
                    // delivers the current state; the first intent after registration is skipped
                    // so that replay is not reported as a change.
                    if (isFirstRegistered) {
                        isFirstRegistered = false;

                    } else {

                        int state = -1;
                        if (intent.hasExtra("state")) {
                            state = intent.getIntExtra("state", -1);
                        }
                        // Plug state 1 is reported as connected and 0 as disconnected; a missing
                        // or other value leaves headsetType -1 and nothing is sent.
                        if (state == 1) {
                            headsetType = BluetoothUtil.HeadsetType.WiredHeadset.getValue();
                            headsetState = true;
                        } else if (state == 0) {
                            headsetType = BluetoothUtil.HeadsetType.WiredHeadset.getValue();
                            headsetState = false;
                        }
                    }
                } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    boolean isAdd = false;
                    // EXTRA_STATE 0 is the disconnected state and 2 the connected state of the
                    // Bluetooth profile; connecting and disconnecting states fall to default and
                    // are not reported.
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

                    switch (state) {
                        case 0:
                            isAdd = false;
                            headsetType = BluetoothUtil.HeadsetType.BluetoothA2dp.getValue();
                            break;
                        case 2:
                            isAdd = true;
                            headsetType = BluetoothUtil.HeadsetType.BluetoothA2dp.getValue();
                            break;
                        default:
                            break;
                    }
                    // On a connect, audio is switched to the Bluetooth headset before the engine
                    // handler is notified.
                    if (isAdd) {
                        BluetoothUtil.changeToBluetoothHeadset(appContext);
                    }
                    headsetState = isAdd;
                }
                // ACL-connected intents match neither branch, so they reach this check with
                // headsetType -1 and produce no callback.
                if (RongRTCEngine.getInstance().getRongRTCEngineEventHandler() != null && headsetType != -1) {
                    FinLog.i("RTC_Headset", "headsetType = " + headsetType + ", headsetState = " + headsetState);
                    RongRTCEngine.getInstance().getRongRTCEngineEventHandler().onNotifyHeadsetState(headsetType, headsetState);
                }

            }
        };
        appContext.registerReceiver(headsetPlugReceiver, filter);
        // The flag records registration so a second call returns early and
        // unRegisterBroadcastReceiver knows to remove it.
        ConfigParameter.isRegisteredHeadsetBroadcast = true;
    }

    /**
     * Undoes the receivers registered by initial and registerHeadsetReceiver; does nothing when
     * initial never ran, since mBroadcast is then null.
     */
    public void unRegisterBroadcastReceiver() {
        if (mBroadcast == null)
            return;
        // The config flag is cleared even if no receiver or context was found, keeping it in line
        // with the actual registration state.
        if (ConfigParameter.isRegisteredHeadsetBroadcast) {
            if (headsetPlugReceiver != null && appContext != null) {
                appContext.unregisterReceiver(headsetPlugReceiver);
                headsetPlugReceiver = null;
                // Resetting makes the next registration skip the sticky replay again.
                isFirstRegistered = true;
            }
            ConfigParameter.isRegisteredHeadsetBroadcast = false;
        }
        // The network and local receivers are removed through DataBroadcast, while the headset
        // receiver above is removed through appContext.
        if (networkReceiver != null)
            mBroadcast.unregisterReceiver(networkReceiver);
        if (localbroadcastReceiver != null)
            mBroadcast.unregisterReceiver(localbroadcastReceiver);
    }

    public DataBroadcast getBroadcast() {
        return mBroadcast;
    }

    public SignalEvents getSignalEvents() {
        return signalEvents;
    }


    /**
     * Static settings shared across the engine; values are read and written directly by other
     * classes, so every caller sees the same configuration.
     */
    public static class ConfigParameter {
        public static String userID;//本地用户id
        public static boolean isAudioOnly;//是否仅音频模式

        public static double AUDIO_BITERATE_PERCENT = 0.8;

        public static int maxRate = 500;//最大码率

        public static int minRate = 100;//最小码率

        /**
         * Width, height and frame rate default to the RONGRTC_VIDEO_PROFILE_480P_15f_1 profile.
         */
        public static int videoWidth = RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1.getVideoWidth();//视频分辨率 宽

        public static int videoHeight = RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1.getVideoHeight();//视频分辨率 高

        public static int videoFps = RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1.getVideoFps();//FPS

        public static UserType userType = UserType.RongRTC_User_Normal;//用户状态

        public final static String CONNECTION_VIDEO_CODECS_H264 = "H264";//视频编码方式
        public final static String CONNECTION_VIDEO_CODECS_VP9 = "VP9";
        public final static String CONNECTION_VIDEO_CODECS_VP8 = "VP8";

        /**
         * Defaults to H264; the VP8 and VP9 constants are the other values it can take.
         */
        public static String connectionCodecs = CONNECTION_VIDEO_CODECS_H264;//视频编码方式 normal

        /**
         * initialAudioVideoClient tests this with startsWith on "1" while onOfferReceived tests it
         * with equals on "0", so only exactly "0" makes the offer callback answer.
         */
        public static String connectionMode = ConfigParameter.CONNECTION_MODE_RELAY;//连接类型 "1" 中继，"0" P2P

        public static boolean isObserverVirtual = false;//是否是伪 观察者？

        public static boolean isSRTP = false;//是否使用SRTP

        public static boolean isWhiteBoardExist = false;//白板是否存在

        public static boolean isObserver = false;

        public static boolean enableSendLostReport;

        public static boolean hasMediaId = false;

        public static String encryptFilePath = "";

        public static boolean enableExternalEncrypt = false;

        public static int cameraDisplayOrientation = 0;

        public static int frameOrientation = -1;

        /**
         * Kept in step with headsetPlugReceiver by registerHeadsetReceiver and
         * unRegisterBroadcastReceiver.
         */
        public static boolean isRegisteredHeadsetBroadcast = false;

        /**
         * updateTalkType moves between these four values as camera and microphone open and close,
         * e.g. AUDIO_ONLY plus camera becomes AUDIO_VIDEO.
         */
        public final static int TALK_TYPE_AUDIO_VIDEO = 1;
        public final static int TALK_TYPE_AUDIO_ONLY = 0;
        public final static int TALK_TYPE_VIDEO_ONLY = 2;
        public final static int TALK_TYPE_NONE = 3;

        /**
         * Matched by initialAudioVideoClient and onOfferReceived to choose between relay and P2P
         * behaviour.
         */
        public final static String CONNECTION_MODE_RELAY = "1";
        public final static String CONNECTION_MODE_P2P = "0";
    }

    /**
     * 更新 Talk_type 类型
     *
     * @param userId 用户id
     * @param status 1 打开，其他 关闭
     * @param type   1 摄像头，2 麦克风
     */
    private void updateTalkType(String userId, long status, long type) {

        // Only users already in joinedUsers are updated; an unknown user or a null client leaves
        // everything unchanged.
        if (audioVideoClient != null && audioVideoClient.joinedUsers.containsKey(userId)) {
            UserState state = audioVideoClient.joinedUsers.get(userId);
            long talkType = state.getTalkType();
            String userName = state.getUserName();
            // Opening a device adds it to the current combination: camera turns AUDIO_ONLY (0)
            // into AUDIO_VIDEO (1) and NONE (3) into VIDEO_ONLY (2); microphone turns VIDEO_ONLY
            // into AUDIO_VIDEO and NONE into AUDIO_ONLY. A device already on leaves the value as
            // it is.
            if (status == 1) {// open
                if (type == 1) {// camera
                    if (talkType == ConfigParameter.TALK_TYPE_AUDIO_ONLY) {
                        talkType = ConfigParameter.TALK_TYPE_AUDIO_VIDEO;
                    } else if (talkType == ConfigParameter.TALK_TYPE_NONE) {
                        talkType = ConfigParameter.TALK_TYPE_VIDEO_ONLY;
                    }
                } else if (type == 2) {// microphone
                    if (talkType == ConfigParameter.TALK_TYPE_VIDEO_ONLY) {
                        talkType = ConfigParameter.TALK_TYPE_AUDIO_VIDEO;
                    } else if (talkType == ConfigParameter.TALK_TYPE_NONE) {
                        talkType = ConfigParameter.TALK_TYPE_AUDIO_ONLY;
                    }
                }
            } else { // close
                // Closing removes the device: closing the microphone on AUDIO_VIDEO (1) gives
                // VIDEO_ONLY (2), closing the camera on VIDEO_ONLY gives NONE (3). A type other
                // than 1 or 2, such as 3 from onNotifyUpdateUserTalkType, leaves the talk type
                // unchanged.
                if (type == 1) {// camera
                    if (talkType == ConfigParameter.TALK_TYPE_AUDIO_VIDEO) {
                        talkType = ConfigParameter.TALK_TYPE_AUDIO_ONLY;
                    } else if (talkType == ConfigParameter.TALK_TYPE_VIDEO_ONLY) {
                        talkType = ConfigParameter.TALK_TYPE_NONE;
                    }
                } else if (type == 2) {// microphone
                    if (talkType == ConfigParameter.TALK_TYPE_AUDIO_VIDEO) {
                        talkType = ConfigParameter.TALK_TYPE_VIDEO_ONLY;
                    } else if (talkType == ConfigParameter.TALK_TYPE_AUDIO_ONLY) {
                        talkType = ConfigParameter.TALK_TYPE_NONE;
                    }
                }
            }

            // A new UserState replaces the old entry, carrying over name and screen-sharing status
            // so only the talk type changes.
            UserState userState = new UserState(
                    userId, userName,
                    talkType,
                    state.getScreenSharingStatus());
            audioVideoClient.joinedUsers.put(userId, userState);
            FinLog.d("update talkType for user:" + userId + "  to type:"
                    + talkType + ",userName=" + userName);
        }
    }

    /**
     * Plain holder pairing a user ID with a stream type string.
     */
    public static class MediaStreamTypeMode {
        public String uid;
        public String flowType;
    }

    /**
     * Connects the sniffer manager to its server, creating the manager first if initial has not
     * done so, so it can be posted before initialisation.
     */
    public static Runnable snifferTestRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSignalSnifferManager == null) {
                mSignalSnifferManager = new SignalSnifferManager();
            }
            mSignalSnifferManager.doConnectSnifferServer();
        }
    };

}
