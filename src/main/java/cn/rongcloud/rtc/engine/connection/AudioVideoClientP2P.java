package cn.rongcloud.rtc.engine.connection;

import android.content.Context;

import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;

import java.util.HashMap;

/**
 * The peer-to-peer client: one connection per remote user, made when first asked for and closed
 * when that user leaves.
 */
public class AudioVideoClientP2P extends AudioVideoClient {
    private static final String TAG = "AudioVideoClientP2P";
    private final HashMap<String, RongRTCConnectionClient> connections = new HashMap<>();

    public AudioVideoClientP2P(Context context, LooperExecutor executor, RongRTCConnectionEvents events) {
        super(context, executor, events);
    }

    @Override
    public synchronized RongRTCConnectionClient getRongRTCConnection(String userId) {
        RongRTCConnectionClient connection = connections.get(userId);
        if (connection == null) {
            connection = new RongRTCConnectionClient(userId, rongRTCConnectionEvents, executor, factory,
                    mediaStream, mediaStreamTiny);
            connections.put(userId, connection);
            FinLog.d(TAG, "create RongRTCConnection for " + userId);
        }
        return connection;
    }

    @Override
    public synchronized void removeRongRTCConnection(String userId) {
        joinedUsers.remove(userId);
        RongRTCConnectionClient connection = connections.remove(userId);
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    protected synchronized void closeRongRTCConnection() {
        for (RongRTCConnectionClient connection : connections.values()) {
            connection.close();
        }
        connections.clear();
    }

    @Override
    public synchronized boolean isInCall() {
        return !connections.isEmpty();
    }
}
