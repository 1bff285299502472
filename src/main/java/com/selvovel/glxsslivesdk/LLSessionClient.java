package com.selvovel.glxsslivesdk;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLTakePictureCallback;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.stream.LiveParameters;
import com.selvovel.glxsslivesdk.stream.VideoFrame;

import java.util.List;

/**
 * One joined session, as held in the map from LLGlxssLiveClient.getJoinedSessions(), keyed by
 * String. The first region covers the local anchor side: preview, external frames, streaming,
 * audio, capture and playback volume. The second covers session messaging, marking and video
 * files. Most int results use 0 for success.
 */
public abstract class LLSessionClient {
    //region 直播端 anchor

    /**
     * 创建显示viewsurface
     * @param mainActivity mainActivity
     * @return 返回创建的 SurfaceView
     */
    public abstract SurfaceView createVideoView(Context mainActivity);

    /**
     * 输出视频源，将采集到的图像输出到图层上
     *
     * @param surfaceHolder localVideoSurface
     * @return 如果输出成功返回OSAL_SUCCESS，否则返回负的错误码
     */
    public abstract int setEnablePreview(SurfaceHolder surfaceHolder);

    /**
     * 输出视频源，将采集到的图像输出到图层上
     *
     * @param viewSurfaceView localVideoSurface
     * @return 如果输出成功返回OSAL_SUCCESS，否则返回负的错误码
     */
    public abstract int setEnablePreview(SurfaceView viewSurfaceView);


    /**
     * 预览本地视频
     *
     * @param localVideoSurface
     * @return 如果输出视频成功返回0，失败返回-1
     */
    public abstract int showUserPreview(final SurfaceView localVideoSurface, String accountNumber);

    /**
     * 停止本地直播预览
     */
    public abstract void stopPreView();


    /**
     * 外部推流
     *
     * @param videoFrame 视频帧
     * @return 如果编码、转流成功返回OSAL_SUCCESS，否则返回负的错误码
     */
    public abstract int pushExternalVideoFrame(VideoFrame videoFrame);

    /**
     * 外部推流
     *
     * @param data  音频帧数据
     * @param byLen 二进制数据长度
     */
    public abstract int pushExternalAudioFrame(final byte[] data, final long byLen);


    /**
     * 开启推流
     *
     * @return 成功:0 失败:其他
     */
    public abstract int enableVideo();

    /**
     * 停止推流
     *
     * @return 成功:0 失败:其他
     */
    public abstract int disableVideo();


    /**
     * 启动推流
     * @param streamType streamType
     * @param liveParameters liveParameters
     * @param url url
     * @return 0,成功
     */
    public abstract int streamConfigure(final LiveParameters.StreamType streamType, final LiveParameters liveParameters, final String url);

    /**
     * 启动推流
     *
     *
     * @return 0,成功
     */
    public abstract int startStream();


    /**
     * 停止推流
     *
     */
    public abstract void stopStream();

    /**
     * 是否正在推流
     * @return 返回推流状态
     */
    public abstract boolean isPushing();

    /**
     * 启动推流
     *
     * @return 0,成功
     */
    @Deprecated
    public abstract int pushStream(final LiveParameters.StreamType  streamType, final LiveParameters LiveParameters, final String liveParameters);



    /**
     * 禁用本地音频。
     * @return 成功:0 失败:其他
     */
    public abstract int disableAudio();

    /**
     * 开启本地音频。
     * @return 成功:0 失败:其他
     */
    public abstract int enableAudio();

    /**
     * 拍照
     *
     * @param takePictureCallback takePictureCallback
     *
     * @return 0,成功 或者其他
     */
    public abstract int takePicture(final LLTakePictureCallback takePictureCallback);

    /**
     * Same as takePicture(callback), but with the name given for the image. The result comes
     * through takePictureCallback, and 0 is returned on success.
     */
    public abstract int takePicture(final String imageName,final LLTakePictureCallback takePictureCallback);




    /**
     * 调整本地扬声器的播放音量。
     * 该方法调节播放音量，也会调节提示音量，但操作系统按物理按键音量时，系统会优先调节手机本地音量。因此 SDK 侧建议只调用该方法一次。
     *
     * @param volume:         扬声器的音量，取值为：0-400。
     * @return                成功:0 失败:其他
     */
    public abstract int setPlaybackSignalVolume(final int volume);



    //endregion


    //region im
    /**
     * 获取sessionId
     * @return 返回sessionId
     */

    public abstract String getSessionID();


    /**
     * 获取LLSessionInfo
     * @return 返回LLSessionInfo
     */
    public abstract LLSessionInfo getLLSessionInfo();


    /**
     * 注册direct sessionListener
     * @param eventHandler
     */
    public abstract void registerLLSessionEventHandler(final LLSessionEventHandler eventHandler);

    /**
     * 取消注册
     */
    public abstract void unRegisterLLSessionEventHandler(final LLSessionEventHandler eventHandler);

    /**
     * 获取所有在会话的用户的userID
     *
     *
     * @return 用户列表
     */
    public abstract List<String> getRemoteVideoUsers();
    /**
     * 打标功能
     * @param rect rect
     * @return 0,成功
     */
    public abstract int sendMarking(final LLRect rect);

    /**
     * 发送群聊文本
     * @param message content
     * @return 0,成功
     */
    public abstract int sendMsg(String message);


    /**
     * 查询视频文件列表
     * @param querySessionModel querySessionModel
     * @param callBack callBack
     */
    public abstract void queryVideoFiles(LLQueryVideoFileModel querySessionModel, LLOnImCallBack callBack);


    /**
     * 删除视频文件
     * @param filename filename
     * @return 返回结果码
     */
    public abstract int deleteVideoFile(String filename);
    //endregion

    /**
     * 判断是否已经join
     * @return 成功如果为true，失败为false
     */
    public abstract boolean isJoined();


}
