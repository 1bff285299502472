package com.selvovel.glxsslivesdk;

import android.content.Context;

import com.selvovel.glxsslivesdk.impl.LiveClientImpl;
import com.selvovel.glxsslivesdk.im.ImParameter;
import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.model.SFTPInfo;

import java.util.HashMap;

/**
 * Entry point of the SDK. Use getInstance() for the shared object, then create() to start the IM
 * core; until then most calls below only report code 2001 or return null.
 */
public abstract class LLGlxssLiveClient {


    /**
     * volatile so a thread reading INSTANCE outside the lock sees a fully built object in the
     * double-checked getInstance().
     */
    private volatile static LiveClientImpl INSTANCE;

    public static LLGlxssLiveClient getInstance() {
        LiveClientImpl instance = INSTANCE;
        if (instance == null) {
            synchronized (LLGlxssLiveClient.class) {
                instance = INSTANCE;
                // Second check inside the lock: two threads may both pass the first check, and
                // only one of them may construct.
                if (instance == null) {
                    instance = new LiveClientImpl();
                    INSTANCE = instance;
                }
            }
        }
        return instance;
    }


    /**
     * 设置回调
     *
     * @param eventHandler
     */
    public abstract void setEventHandler(LLGlxssEventHandler eventHandler);

    /**
     * 创建IM对象
     *
     * @return LLImClient
     */
    public abstract LLImClient createImClient();

    /**
     * 获取IM操作的连接实例对象
     *
     * @return LLImClient
     */
    public abstract LLImClient getImClient();

    /**
     * 设置log
     *
     * @param logMode 参数使用Log.ERROR
     * @return 正常情况下返回0
     */
    public abstract int setLogFilter(int logMode);



    /**
     * Writes logs at level logMode to a file named by date, with size-based backups limited by
     * fileLimitedSize; the implementation always returns 0.
     */
    public abstract int setLogFilePrinter(String fileFullName, long fileLimitedSize, int logMode);

    /**
     * Acts on the shared INSTANCE, not on this, and returns it. Call getInstance() first, and
     * again after destroy(), since INSTANCE is null then. context must not be null.
     */
    public LLGlxssLiveClient create(Context context, ImParameter mImParameter, LLGlxssEventHandler eventHandler) throws GlxssImException {
        INSTANCE.initIm(context.getApplicationContext(), mImParameter, eventHandler);
        return INSTANCE;
    }

    /**
     * 销毁
     */
    public static synchronized void destroy() {
        // Releases the IM core and clears the singleton, so the next getInstance() builds a new
        // LiveClientImpl. Does nothing when no instance exists.
        if (INSTANCE != null) {
            INSTANCE.releaseIm();
            INSTANCE = null;
        }
    }

    //region 查询会话列表

    /**
     * 查询实时会话列表
     *
     * @param querySessionModel querySessionModel
     * @param callBack          查询回调
     */
    public abstract void queryRealTimeSessionList(LLQuerySessionModel querySessionModel, LLOnImCallBack callBack);


    /**
     * 查询历史会话列表
     *
     * @param querySessionModel querySessionModel
     * @param callBack          查询回调
     */
    public abstract void querySessionHistoryList(LLQuerySessionModel querySessionModel, LLOnImCallBack callBack);


    /**
     * 查询会话消息列表
     *
     * @param querySessionModel querySessionModel
     * @param callBack          查询回调
     */
    public abstract void querySessionMessageList(LLQuerySessionMessageModel querySessionModel, LLOnImCallBack callBack);


    /**
     * Results and failures arrive through callBack; before create() it gets onFailed with code
     * 2001.
     */
    public abstract void queryVideoFileList(LLQueryVideoFileModel querySessionModel, LLOnImCallBack callBack);

    /**
     * 查询用户列表
     *
     * @param offset    offset
     * @param limit     limit
     * @param max_name  max_name
     * @param order_by  order_by
     * @param callBack callBack
     */
    public abstract void queryUserList(int offset, int limit, String max_name, String order_by, LLOnImCallBack callBack);

    //endregion

    //region 创建会话

    /**
     * 创建会话
     *
     * @param name name
     */
    @Deprecated
    public abstract void createSession(String name);

    /**
     * @param name                会话名称
     * @param glassnum            会话支持的最大眼镜数目
     * @param sessionDescription  sessionDescription
     * @param groupID             groupID
     * @param currentLoginAccount currentLoginAccount
     * @param callBack            callBack
     */
    @Deprecated
    public abstract void createSession(String name, int glassnum, String sessionDescription, String groupID, String currentLoginAccount, LLOnImCallBack callBack);


    /**
     * @param name                会话名称
     * @param glassnum            会话支持的最大眼镜数目
     * @param sessionDescription  sessionDescription
     * @param groupID             groupID
     * @param currentLoginAccount currentLoginAccount
     * @param currentFullName     currentFullName
     * @param callBack            callBack
     */
    @Deprecated
    public abstract void createSession(String name, int glassnum, String sessionDescription, String groupID, String currentLoginAccount, String currentFullName, LLOnImCallBack callBack);


    /**
     * 创建会话
     *
     * @param sessionInfo sessionInfo
     * @param callBack    callBack
     */
    public abstract void createSession(LLSessionInfo sessionInfo, LLOnImCallBack callBack);
    //endregion


    //region join会话
    /**
     * join进一个会话
     *
     * @param id           会话 id
     * @param eventHandler 会话event
     */
    @Deprecated
    public abstract void joinSession(final String id, final LLSessionEventHandler eventHandler) ;


    /**
     * join进一个会话
     *
     * @param sessionInfo  sessionInfo 会话 id
     * @param eventHandler 会话event
     */
    public abstract void joinSession(final LLSessionInfo sessionInfo, final LLSessionEventHandler eventHandler) ;

    //endregion


    /**
     * 退出会话
     *
     * @param sessionId 会话id
     */
    public abstract void leaveSession(String sessionId);

    /**
     * 删除历史会话
     *
     * @param sessionId 会话id
     */
    public abstract void deleteSession(String sessionId);

    /**
     * Same as deleteSession(String), but failures, including code 2001 before create(), are
     * reported through callBack.
     */
    public abstract void deleteSession(String sessionId, LLOnImCallBack  callBack);

    /**
     * 添加sftp地址
     * @param sftpInfo 地址配置参数
     */
    public abstract void addSFTPInfo(SFTPInfo sftpInfo);


    /**
     * 获取已添加的sftp地址配置参数
     * @return SFTPInfo
     */
    public abstract SFTPInfo getSFTPInfo();


    /**
     * 获取已加入的会话
     * @return HashMap
     */
    public abstract HashMap<String, LLSessionClient> getJoinedSessions();


}
