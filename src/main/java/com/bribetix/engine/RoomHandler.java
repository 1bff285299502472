/*
 * A Handler on a command thread's looper that registers itself with five JNI singletons, keeps the
 * caller's Listener, starts room join requests through RoomWatcher and forwards chat text as event
 * 29.
 */
package com.bribetix.engine;

import android.os.Handler;
import android.os.HandlerThread;

import com.bribetix.callback.Listener;
import com.bribetix.jni.ChatJni;
import com.bribetix.jni.NetTestJni;
import com.bribetix.jni.ReportLogJni;
import com.bribetix.jni.RoomJni;
import com.bribetix.jni.VideoJni;

public class RoomHandler extends BaseHandler {

    private static final String TAG = "j";

    private boolean mIsJoinRoom = false;

    private boolean mRoomLeave = false;

    private Handler mHandler;
    private Listener mCallback;

    /**
     * Registration happens here, so the public constructor's callback is stored only after all
     * five listeners are added.
     */
    private RoomHandler(HandlerThread cmdThread) {
        super(cmdThread.getLooper());
        mHandler = this;
        VideoJni.getInstance().addListener(this);
        RoomJni.getInstance().addListener(this);
        ReportLogJni.getInstance().addListener(this);
        ChatJni.getInstance().addListener(this);
        NetTestJni.getInstance().addListener(this);
    }

    public RoomHandler(Listener callback, HandlerThread cmdThread) {
        this(cmdThread);
        mCallback = callback;
    }

    /**
     * Clears both room flags before each request and returns whatever RoomWatcher.startRequest
     * returns, passing request code 501 and the caller's handler.
     */
    public int joinRoom(String okey, long curUser, long roomID, int mode, String patchCodes, boolean pushAudioOnly, Handler handler) {
        mIsJoinRoom = false;
        mRoomLeave = false;
        return RoomWatcher.getInstance().startRequest(handler, 501, okey, roomID, curUser, mode, patchCodes, pushAudioOnly);
    }

    public void sendMessage(String message) {
        // Goes through EngineManager's callback rather than mCallback.
        EngineManager.getInstance().getCallback().onEvent(29, new Object[]{message});
    }
}
