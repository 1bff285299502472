package com.selvovel.glxsslivesdk.interfaces;

import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.model.LLUser;
import com.selvovel.glxsslivesdk.model.LLRect;

/**
 * Every method has an empty default body, so a subclass overrides only what it needs. Stream
 * statistics arrive as LLGlxssEventHandler.StreamStats. Error codes and warning codes are plain
 * ints with no type check, so any value may arrive.
 */
public abstract class LLSessionEventHandler {

    /**
     * 正在加入会议
     * @param sessionInfo 会议信息
     */
    public void onJoined(LLSessionInfo sessionInfo) {
    }

    /**
     * 会话错误回调
     * @param msg 具体错误信息
     */
    public void onError(int errKey, String msg) {
    }

    /**
     * 联网成功后的警告
     * @param warnKey 警告码
     */
    public void onWarning(int warnKey) {
    }

    /**
     * 加入会议时
     * @param users 用户信息
     */
    public void onUserJoined(LLUser users) {
    }

    /**
     * 离开会议时
     * @param users 用户信息
     */
    public void onUserOffline(LLUser users) {
    }

    /**
     * 用户客户端断开通知
     */
    public void onConnectionLost() {
    }

    /**
     * 收到第一帧远程视频通知
     * @param width 第一帧远程视频的宽
     * @param height 第一帧远程视频的高
     */
    public void onFirstRemoteVideoFrame(int width, int height, int elapsed) {

    }

    /**
     * 远程用户的视频开启或者关闭
     * @param uid 用户 id
     * @param enable 是否开启
     */
    public void onUserEnableVideo(String uid, boolean enable) {

    }

    /**
     * 推流时收到通知
     */
    public void onStreamPushed() {

    }

    /**
     * 推流停止收到通知
     */
    public void onStreamStoped() {

    }

    /**
     * 本地流状态回调
     * @param stats 本地流状态
     */
    public void onStreamStats(LLGlxssEventHandler.StreamStats stats) {
    }

    public void onCamerAlready(){

    }

    /**
     * 标注回调
     * @param info 标注信息
     */
    public void onMark(LLRect info) {

    }

    /**
     * 消息回调
     */
    public void onMessage(String msg) {

    }

    public void onZoom(int scale) {

    }
}
