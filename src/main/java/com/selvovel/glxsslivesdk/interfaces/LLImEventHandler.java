package com.selvovel.glxsslivesdk.interfaces;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;

/**
 * All callbacks default to no-ops. Unlike LLGlxssEventHandler.onError, this onError passes only
 * the code, with no message text.
 */
public abstract class LLImEventHandler {

    /**
     * 账号认证成功通知
     */
    public void onLogined() {
    }

    /**
     * IM 模块错误回调
     * @param imCode 错误码，详见：LLGlxssEventHandler.ImCode
     */
    public void onError(int imCode) {
    }

    /**
     * 对端用户上线通知
     * @param info 用户信息
     */
    public void onUserOnLine(LLImUser info) {

    }

    /**
     * 对端用户下线通知
     * @param info 用户信息
     */
    public void onUserOffLine(LLImUser info) {

    }

    /**
     * 对端用户被呼通知
     * @param info 呼叫信息
     */
    public void onCalled(LLCallInfor info) {
    }

    /**
     * 对端用户确认通话通知
     * @param sessionId 会话 id
     */
    public void onConfirm(String sessionId, String userPhone) {
    }

    /**
     * 对端用户取消呼叫通知
     * @param sessionId 会话 id
     */
    public void onCancelCall(String sessionId, String userPhone) {
    }

    /**
     * 对端用户接到呼叫转接通知
     * @param sessionId 会话 id
     */
    public void onAcceptCalled(String sessionId, String userPhone) {
    }

    /**
     * 对端用户同意呼叫通知
     * @param sessionId 会话 id
     */
    public void onUserAccept(String sessionId, String userPhone) {
    }

    /**
     * 对端用户拒绝呼叫通知
     * @param sessionId 会话 id
     */
    public void onUserRefuse(String sessionId, String userPhone, int cause) {
    }
}
