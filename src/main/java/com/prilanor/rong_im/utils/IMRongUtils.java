/*
 * Wraps the RongIM SDK in static helpers for main-thread dispatch, one-time setup, token
 * connection with retries, logout, opening a private chat and refreshing cached user info. Shared
 * static fields record whether setup has finished, whether a connection succeeded and how many
 * token retries have been made. init sends its SDK setup through toUI so that it runs on the main
 * thread. Its callback fires only after that setup, so code that needs the SDK ready can go there.
 */
package com.prilanor.rong_im.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class IMRongUtils {

    public interface IUIRun {
        void onUi();
    }

    /**
     * 在主线程执行
     */
    public static void toUI(IUIRun iuiRun) {
        // On the main thread the callback runs inline; from any other thread it is posted to the
        // main looper, so the caller returns before it runs.
        if (isMainThread()) {
            if (null != iuiRun) {
                iuiRun.onUi();
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if(null != iuiRun) {
                    iuiRun.onUi();
                }

            });
        }
    }


    /**
     * Set inside the block that init sends to the main thread, so it turns true only after setup
     * has run there; a second init made before then still passes the guard.
     */
    public static boolean isInit;
    /**
     * 判断当前线程是否为主线程
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 初始化融云 im
     * 调用 init 即代表 初始化完成
     */
    public static void init(Application ctx,String app_key,IUIRun iuiRun) {
        if(isInit) {
            return;
        }
        toUI(() -> {
            RongIM.init(ctx,app_key, true);
            isInit = true;
            RongIM.getInstance().enableNewComingMessageIcon(true);   //显示新消息提醒
            RongIM.getInstance().enableUnreadMessageIcon(true);      //显示未读消息数目
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            if(iuiRun != null) {
                iuiRun.onUi();
            }

        });

    }
    public static boolean isConnected = false;

    public static int reCount = 0;
    /**
     * 断开连接
     */
    public static void loginOut() {
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        isConnected = false;  // 设置为 未连接
    }

    /**
     * 连接融云服务器，token 错误时重试
     */
    public static void connect( final String token) {
        Log.i("IMRongUtils", "connect..., connect count:" + reCount);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                Log.i("IMRongUtils", "RongIMClient onDatabaseOpened, code:"+code);
            }

            @Override
            public void onSuccess(String userId) {
                isConnected = true;
                Log.i("IMRongUtils", "RongIMClient onSuccess");
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                Log.i("IMRongUtils", "onError errorCode");
                // Only a wrong-token error retries, by calling connect again with the same token.
                // reCount is static and only grows here, so starting from 0 the tenth such failure
                // makes it 10 and stops the retries, giving at most ten attempts in all.
                if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                    isConnected = false;  // 设置为 未连接
                    reCount++;
                    // 重连
                    if(reCount < 10) {
                        connect(token);
                    }
                } else {
                    isConnected = false;
                }

            }
        });

    }

    /**
     * 打开与该用户的私聊会话并刷新其用户信息缓存
     */
    public static void joinMsg(Context ctx,UserInfo userInfo) {

        Conversation.ConversationType ct = Conversation.ConversationType.PRIVATE;
        String uid = userInfo.getUserId();
        String name = userInfo.getName();
        RongIM.getInstance().startConversation(
                ctx, ct,
                uid,
                name);

        // Puts the same id, name and portrait into the user info cache after the chat is started.
        refreshUserInfoCache(uid,name,userInfo.getPortraitUri());
    }


    public static void refreshUserInfoCache(String id,String name, Uri imgUri) {
        // 刷新缓存信息
        RongUserInfoManager.getInstance().refreshUserInfoCache(
                new UserInfo(id,
                        name,
                        imgUri));
    }


    /**
     * Turns the string into a Uri with Uri.parse and passes it to the Uri overload.
     */
    public static void refreshUserInfoCache(String id,String name, String imgUri) {
        // 刷新缓存信息
        refreshUserInfoCache(id,name, Uri.parse(imgUri));
    }

    public static int THRESHOLD_COUNT  = 5;

    public static int SLEEP_TIME  = 2000;

    public static UserInfo getUserInfoById(String uid) {
        return RongUserInfoManager.getInstance().getUserInfo(uid);
    }



}
