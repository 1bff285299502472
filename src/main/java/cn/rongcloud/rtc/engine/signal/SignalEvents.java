/*
 * Callback contract through which signalling notifications reach the engine. It covers SDP offers
 * and answers, ICE candidates and their removal, channel close and error, users joining and
 * leaving, role, talk-type, screen-sharing and capture changes, and connection state. Some methods
 * declare throws Exception, so the code that invokes them must handle failures raised by the
 * implementation; the rest cannot throw checked exceptions. Most callbacks carry the raw remoteSdp
 * string next to any parsed values. Channel, offer, apply and action ids are passed as long, while
 * result codes are int.
 */
package cn.rongcloud.rtc.engine.signal;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;

/**
 * signalling 事件
 */

public interface SignalEvents {

    void onOfferReceived(String remoteSdp, SessionDescription description)throws Exception;

    void onOfferRequest(String remoteSdp, long offerId);

    void onRemoteDescription(String remoteSdp, SessionDescription description)throws Exception;

    void onRemoteIceCandidate(String remoteSdp, IceCandidate iceCandidate)throws Exception;

    void onRemoteIceCandidatesRemoved(String remoteSdp, IceCandidate [] iceCandidates)throws Exception;

    void onChannelClose()throws Exception;

    void onChannelError(String description);

    void onGetInviteUrl(int code, String inviteUrl);

    void onNotifyUserVideoCreated(String remoteSdp, String iceServers, RongRTCEngine.UserType userType, long channelId, int mediaType);

    void onNotifyApplied(String remoteSdp, long applyId);

    void onApplied(long applyId, int code);

    void onNotifyActionManaged(String remoteSdp, String iceServers, long channelId, long actionId);

    void onActionManaged(long actionId, String iceServers, long channelId, int opType);

    void onNotifyChannelAnswer(String remoteSdp, String iceServers, long channelId, long offerId, long actionId);

    void onNotifyRoleChanged(String remoteSdp, String iceServers, long channelId);

    void onRoleChanged(long channelId, int role);

    void onNotifyCreateEWB(String remoteSdp);

    void onNotifyScreenSharing(String remoteSdp, long screenSharing);

    void onStartCaptureResult(int code);

    void onUserJoined(String remoteSdp, String iceServers, long channelId, long offerId, int role) throws Exception;

    void onUserLeft(String remoteSdp, long channelId) throws Exception;

    void onNotifyUpdateUserTalkType(String remoteSdp, long userChannelId, long talkType);

    void onTurnTalkType(int talkType);

    void onConnectionStateChanged(int event);

}
