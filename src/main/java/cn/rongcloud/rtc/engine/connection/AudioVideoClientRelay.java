/*
 * Keeps a single RongRTCConnectionClient for the whole call instead of one per user.
 * getRongRTCConnection creates it lazily on the first request and returns that same instance for
 * every userid afterwards. removeRongRTCConnection drops users from the inherited joinedUsers map
 * and closes and clears the client once the map is empty. isInCall only reports whether the client
 * reference exists, so it tracks creation and clearing, not the connection state.
 */
package cn.rongcloud.rtc.engine.connection;

import android.content.Context;

import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;

/**
 * 保持和AudioVideoClient 一致对象，在这边处理电话业务
 *
 */
public class AudioVideoClientRelay extends AudioVideoClient {
    private String TAG = "AudioVideoClientRelay";
    RongRTCConnectionClient rongRTCConnectionClient;

    public AudioVideoClientRelay(Context context,
                            LooperExecutor executor,
                            RongRTCConnectionEvents events)
    {
        super(context, executor, events);
    }
    @Override
    protected void closeRongRTCConnection() {
        // Closes the client but keeps the reference, so isInCall still returns true until
        // removeRongRTCConnection clears the field.
        if(this.rongRTCConnectionClient != null){
            FinLog.d(TAG,"close RongRTCConnection!");
            this.rongRTCConnectionClient.close();
        }
    }

    @Override
    public synchronized RongRTCConnectionClient getRongRTCConnection(String userid) {
        // A factory that failed to initialise is only logged; creation is still attempted below.
        if(!isRongRTCconnectionFactoryInited){
            FinLog.e("初始化RongRTCConnectionFactory 失败！");
        }
        if(this.rongRTCConnectionClient == null) {
            // The userid only matters on the first call; later calls with other ids get the same
            // client.
            createRongRTCConnection(userid);
        }
        return this.rongRTCConnectionClient;
    }

    synchronized private void createRongRTCConnection(String userid) {
        // Any exception from the constructor is printed and swallowed, so the field stays null,
        // the getter returns null and isInCall stays false.
        try {
            this.rongRTCConnectionClient = new RongRTCConnectionClient(
                    userid,
                    this.rongRTCConnectionEvents,
                    this.executor,
                    this.factory,
                    this.mediaStream,
                    this.mediaStreamTiny);
            FinLog.d(TAG,"create RongRTCConnection!");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void removeRongRTCConnection(String userid) {
        if(joinedUsers.containsKey(userid)){
            joinedUsers.remove(userid);
            FinLog.d(TAG,"remove peerconnetion for:"+userid);
            if(this.joinedUsers.size() == 0){
                this.rongRTCConnectionClient.close();
                this.rongRTCConnectionClient = null;
                FinLog.d(TAG,"all user left, turn into waiting page!");
            }
        }
        // Runs even when userid was not in the map, so a leftover client is still torn down once
        // no users remain; the null check stops a second close after the branch above has already
        // cleared the field.
        if (this.joinedUsers.size() == 0) {
            if (this.rongRTCConnectionClient != null) {
                this.rongRTCConnectionClient.close();
                this.rongRTCConnectionClient = null;
            }
        }
    }

    @Override
    public boolean isInCall() {
        return this.rongRTCConnectionClient != null;
    }



}
