/*
 * Stand-in for RongCloud IMKit's IMCenter: sending stores the message in the RongIMClient stand-in.
 */
package io.rong.imkit;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (callback != null) {
            callback.onAttached(message);
        }
        RongIMClient.getInstance().store(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
