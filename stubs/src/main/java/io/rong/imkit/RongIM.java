/*
 * Stand-in for RongCloud's IMKit entry (RongIM): connects through the RongIMClient stand-in, opens
 * the conversation screens registered with RouteUtils and sends messages into the local store.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static String appKey;
    private UserInfo currentUserInfo;

    public static void init(Context context, String key, boolean enablePush) {
        appKey = key;
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Connects as the current user info's id (the token names no user here). */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        UserInfo user = INSTANCE.currentUserInfo;
        RongIMClient.getInstance().connect(token, user == null ? null : user.getUserId(), callback);
    }

    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().disconnect();
        currentUserInfo = null;
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RouteUtils.routeToConversationActivity(context, type, targetId, title);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        IMCenter.getInstance().sendMessage(message, pushContent, pushData, callback);
    }
}
