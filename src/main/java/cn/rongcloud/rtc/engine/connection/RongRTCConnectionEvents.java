package cn.rongcloud.rtc.engine.connection;

import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.StatsReport;

/**
 * What a connection client reports about its peer connection, keyed by the user it is for.
 */
public interface RongRTCConnectionEvents {
    void onLocalDescription(String userId, SessionDescription description);

    void onIceCandidate(String userId, IceCandidate candidate);

    void onIceCandidatesRemoved(String userId, IceCandidate[] candidates);

    void onIceConnected(String userId);

    void onIceDisconnected(String userId);

    void onRongRTCConnectionClosed(String userId);

    void onRongRTCConnectionStatsReady(String userId, StatsReport[] reports);

    void onRongRTCConnectionError(String userId, String description);
}
