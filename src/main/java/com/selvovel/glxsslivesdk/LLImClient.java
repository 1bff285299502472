package com.selvovel.glxsslivesdk;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.interfaces.LLImEventHandler;

/**
 * Call-signalling API. Login and logout are keyed by userName; cancel, accept, refuse, confirm and
 * callAccepted also take the callId of the call.
 */
public abstract class LLImClient {
    /**
     * Role of a participant. getValue() returns the same text as the constant name, e.g. ANCHOR
     * gives "ANCHOR".
     */
    public enum Identity {
        AUDIENCE("AUDIENCE"), ANCHOR("ANCHOR");
        private String value;

        Identity(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 设置回调
     *
     * @param imEventHandler
     */
    public abstract void setEventHandler(LLImEventHandler imEventHandler);

    //region Im操作
    /**
     * 登录
     * @return 返回参数
     */
    public abstract int login(String userName);

    /***
     * 登出
     * @return
     */
    public abstract int logout(String userName);

    /**
     * 是否已经登录
     * @return
     */
    public abstract boolean isLogin();

    /**
     * 呼叫
     * @param callInfo
     * @return
     */
    public abstract int call(LLCallInfor callInfo);

    /**
     * 取消呼叫
     * @param userName
     * @return
     */
    public abstract int cancelCall(String userName, String callId);

    /**
     * 接受呼叫
     * @param userName
     * @return
     */
    public abstract int accept(String userName, String callId);

    /**
     * 拒绝接听
     * @param userName
     * @return
     */
    public abstract int refuse(String userName, String callId, int code);

    /**
     * 确认呼叫回话
     * @param userName
     * @return
     */
    public abstract int confirm(String userName, String callId, String sessionId);

    public abstract String getCallUserId();

    /**
     * 呼叫已经接受
     * @param userName
     * @return
     */
    public abstract int callAccepted(String userName, String callId);
    //end

}
