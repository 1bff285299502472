/*
 * Implements the public live-client singleton by passing each session, query and join call to an
 * ImClientCore that exists only after initIm has run. Every forwarding method checks that core
 * first. If it is missing, the method reports error code 2001 to whichever listener it has: the
 * query callback, the session handler for joins, or the global handler for the one-argument
 * createSession. Otherwise it logs and returns, or returns null. The class also sets up the logger
 * and stores SFTP settings, then starts a background thread to connect the shared uploader;
 * leaveSession interrupts that thread. The caller must invoke create, which runs initIm, before
 * any query, create or join call can succeed.
 */
package com.selvovel.glxsslivesdk.impl;

import android.content.Context;
import android.util.Log;

import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.im.ImClientCore;
import com.selvovel.glxsslivesdk.im.ImParameter;
import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.sftp.SftpUploader;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.model.SFTPInfo;
import com.selvovel.logger.LLXLog;
import com.selvovel.logger.flattener.DefaultFlattener;
import com.selvovel.logger.printer.Printer;
import com.selvovel.logger.printer.file.FilePrinter;
import com.selvovel.logger.printer.file.backup.FileSizeBackupStrategy;
import com.selvovel.logger.printer.file.naming.DateFileNameGenerator;

import java.util.HashMap;

public class LiveClientImpl extends LLGlxssLiveClient {

    /**
     * Used directly only for the createSession(String) error path, and handed to the core when
     * setEventHandler runs after init; initIm does not write this field but gives its own handler
     * argument straight to the core.
     */
    private LLGlxssEventHandler eventHandler;
    /**
     * Null until initIm succeeds; each forwarding method below tests it before use.
     */
    private ImClientCore imClient;
    private SFTPInfo sftpInfo;
    /**
     * Holds only the thread from the latest addSFTPInfo call; leaveSession interrupts it.
     */
    private Thread sftpThread;


    public LiveClientImpl() {
        // The logger starts at Log.ERROR; setLogFilter or setLogFilePrinter later re-initialises
        // it with another level.
        LLXLog.init(Log.ERROR);
    }


    @Override
    public void setEventHandler(LLGlxssEventHandler glxssLiveViewEventHandler) {
        this.eventHandler = glxssLiveViewEventHandler;
        // If the core already exists the new handler is passed on at once; otherwise it is only
        // kept here.
        if (imClient != null) imClient.setEventHandler(eventHandler);
    }

    @Override
    public LLImClient createImClient() {
        // Before initIm there is no core to build an IM client from, so callers get null and must
        // check for it.
        if (imClient == null) {
            return null;
        }
        return imClient.createImClient();
    }

    @Override
    public LLImClient getImClient() {
        // Same null result as createImClient when no core exists yet.
        if (imClient == null) {
            return null;
        }
        return imClient.getImClient();
    }


    @Override
    public int setLogFilter(int logMode) {
        // Re-initialises the logger with the given level and always reports 0, whatever the level.
        LLXLog.init(logMode);
        return 0;
    }

    @Override
    public int setLogFilePrinter(String fileFullName, long fileLimitedSize, int logMode) {
        // The printer names its files with DateFileNameGenerator and backs up by
        // FileSizeBackupStrategy once output reaches fileLimitedSize; it is registered and then
        // passed to init again together with the level.
        Printer filePrinter = new FilePrinter.Builder(fileFullName)
                .fileNameGenerator(new DateFileNameGenerator())
                .backupStrategy(new FileSizeBackupStrategy(fileLimitedSize))
                .flattener(new DefaultFlattener())
                .build();
        LLXLog.printers(filePrinter);
        LLXLog.init(logMode, filePrinter);
        return 0;
    }


    public void initIm(Context mContext, ImParameter mImParameter, LLGlxssEventHandler eventHandler) throws GlxssImException {
        // A null parameter is rejected with code 1002 before any core is built, so the imClient
        // field keeps whatever value it had.
        if (mImParameter == null) {
            LLXLog.e("ImParameter is null");
            throw new GlxssImException(1002, new Throwable("ImParameter is null"));
        }
        // Each successful call builds a new core with the application context and stores it in the
        // field, so later queries and joins go to that instance.
        imClient = new ImClientCore(mContext.getApplicationContext(), mImParameter, eventHandler);
    }

    /**
     * 销毁
     */
    public void releaseIm() {
        // With no core, release only logs; nothing is thrown, so destroy can be called before
        // create.
        if (imClient == null) {
            LLXLog.e("doDestory not init client");
            return;
        }
        // A GlxssImException from the core's destroy is printed and swallowed, which lets
        // LLGlxssLiveClient.destroy still clear its singleton afterwards.
        try {
            imClient.destroy();
        } catch (GlxssImException e) {
            e.printStackTrace();
        }
    }

    //region 查询会话列表

    /**
     * 查询实时会话列表
     *
     * @param querySessionModel querySessionModel
     * @param callBack          查询回调
     */
    @Override
    public void queryRealTimeSessionList(LLQuerySessionModel querySessionModel, LLOnImCallBack callBack) {
        // Before init the caller hears about the failure only through onFailed with 2001; a null
        // callBack means it is just logged.
        if (imClient == null) {
            LLXLog.e("queryRealTimeSessionList not init client");
            if (callBack != null)
                callBack.onFailed("queryRealTimeSessionList not init client", 2001);
            return;
        }
        imClient.queryRealTimeSessionList(querySessionModel, callBack);
    }


    /**
     * 查询历史会话列表
     *
     * @param querySessionModel querySessionModel
     * @param callBack          查询回调
     */
    @Override
    public void querySessionHistoryList(LLQuerySessionModel querySessionModel, LLOnImCallBack callBack) {
        if (imClient == null) {
            LLXLog.e("querySessionHistoryList not init client");
            if (callBack != null)
                callBack.onFailed("queryRealTimeSessionList not init client", 2001);
            return;
        }
        // Uses the same 2001 failure path and forwarding as queryRealTimeSessionList.
        imClient.querySessionHistoryList(querySessionModel, callBack);
    }


    /**
     * 查询会话消息列表
     *
     * @param querySessionModel querySessionModel
     * @param callBack          查询回调
     */
    @Override
    public void querySessionMessageList(LLQuerySessionMessageModel querySessionModel, LLOnImCallBack callBack) {
        if (imClient == null) {
            LLXLog.e("querySessionHistoryList not init client");
            if (callBack != null)
                callBack.onFailed("queryRealTimeSessionList not init client", 2001);
            return;
        }
        imClient.querySessionMessageList(querySessionModel, callBack);
    }

    @Override
    public void queryVideoFileList(LLQueryVideoFileModel querySessionModel, LLOnImCallBack callBack) {
        // Same pre-init 2001 path as the other queries; the model is forwarded unchanged.
        if (imClient == null) {
            LLXLog.e("querySessionHistoryList not init client");
            if (callBack != null)
                callBack.onFailed("queryRealTimeSessionList not init client", 2001);
            return;
        }
        imClient.queryVideoFileList(querySessionModel, callBack);
    }

    /**
     * 查询用户列表
     *
     * @param offset   offset
     * @param limit    limit
     * @param max_name max_name
     * @param order_by order_by
     * @param callBack callBack
     */
    @Override
    public void queryUserList(int offset, int limit, String max_name, String order_by, LLOnImCallBack callBack) {
        if (imClient == null) {
            LLXLog.e("queryUserList not init client");
            if (callBack != null)
                callBack.onFailed("queryRealTimeSessionList not init client", 2001);
            return;
        }
        // Paging values and names are forwarded as given, without range checks here.
        imClient.queryUserList(offset, limit, max_name, order_by, callBack);
    }

    //endregion


    //region create会话

    /**
     * 创建会话
     *
     * @param name name
     */
    @Override
    public void createSession(String name) {
        // This overload takes no callback, so a pre-init failure goes to the global handler stored
        // by setEventHandler, if one is set.
        if (imClient == null) {
            LLXLog.e("createSession not init client");
            if (eventHandler != null)
                eventHandler.onError(2001, "createSession not init client");
            return;
        }
        // Fills the core's positional arguments with defaults: type 0, group-chat session type,
        // glassnum 0, and null description, group, account, full name, creator and callback.
        imClient.createSession(name, 0, null, null, null, null, LLSessionInfo.SESSION_TYPE.GROUP_CHAT.getValue(), null, 0, null);
    }

    /**
     * @param name                会话名称
     * @param glassnum            会话支持的最大眼镜数目
     * @param sessionDescription  sessionDescription
     * @param groupID             groupID
     * @param currentLoginAccount currentLoginAccount
     * @param callBack            callBack
     */
    @Override
    public void createSession(String name, int glassnum, String sessionDescription, String groupID, String currentLoginAccount, LLOnImCallBack callBack) {
        if (imClient == null) {
            LLXLog.e("createSession not init client");
            if (callBack != null)
                callBack.onFailed("createSession not init client", 2001);
            return;
        }
        // Core argument order is name, type, description, groupid, username, fullname,
        // sessionType, createuser, glassnum, callback; here type is fixed at 0, full name and
        // creator are null, and glassnum goes in the ninth slot.
        imClient.createSession(name, 0, sessionDescription, groupID, currentLoginAccount, null, LLSessionInfo.SESSION_TYPE.GROUP_CHAT.getValue(), null, glassnum, callBack);
    }

    /**
     * @param name                会话名称
     * @param glassnum            会话支持的最大眼镜数目
     * @param sessionDescription  sessionDescription
     * @param groupID             groupID
     * @param currentLoginAccount currentLoginAccount
     * @param currentFullName     currentFullName
     * @param callBack            callBack
     */
    @Override
    public void createSession(String name, int glassnum, String sessionDescription, String groupID, String currentLoginAccount, String currentFullName, LLOnImCallBack callBack) {
        if (imClient == null) {
            LLXLog.e("createSession not init client");
            if (callBack != null)
                callBack.onFailed("createSession not init client", 2001);
            return;
        }
        // Same as the previous overload except that currentFullName fills the full-name slot.
        imClient.createSession(name, 0, sessionDescription, groupID, currentLoginAccount, currentFullName, LLSessionInfo.SESSION_TYPE.GROUP_CHAT.getValue(), null, glassnum, callBack);
    }


    @Override
    public void createSession(LLSessionInfo sessionInfo, LLOnImCallBack callBack) {
        if (imClient == null) {
            LLXLog.e("CreateSession not init client");
            if (callBack != null)
                callBack.onFailed("CreateSession not init client", 2001);
            return;
        }
        // Copies each field of sessionInfo into the matching positional slot, for example
        // sessionInfo.glassnum into the ninth; the fields are read directly, so a null sessionInfo
        // throws NullPointerException after the init check.
        imClient.createSession(
                sessionInfo.name,
                sessionInfo.type,
                sessionInfo.description,
                sessionInfo.groupid,
                sessionInfo.username,
                sessionInfo.fullname,
                sessionInfo.sessionType,
                sessionInfo.createuser,
                sessionInfo.glassnum,
                callBack);
    }
    //endregion


    //region join会话

    /**
     * join进一个会话
     *
     * @param id           会话 id
     * @param eventHandler 会话event
     */
    @Override
    public void joinSession(final String id, final LLSessionEventHandler eventHandler) {
        // Failure, before initIm() or thrown by the core's join, goes to the session handler's
        // onError with 2001, since this method takes no callback.
        if (imClient == null) {
            LLXLog.e("joinSession not init client");
            if (eventHandler != null)
                eventHandler.onError(2001, "joinSession not init client");
            return;
        }
        try {
            // The legacy overload builds a minimal session description holding only the id and
            // type 0.
            LLSessionInfo sessionInfo = new LLSessionInfo();
            sessionInfo.id = id;
            sessionInfo.type = 0;
            imClient.joinSession(sessionInfo, eventHandler);
        } catch (GlxssImException e) {
            e.printStackTrace();
            if (eventHandler != null)
                eventHandler.onError(2001, e.toString());
        }
    }


    /**
     * join进一个会话
     *
     * @param sessionInfo  sessionInfo 会话 id
     * @param eventHandler 会话event
     */
    @Override
    public void joinSession(final LLSessionInfo sessionInfo, final LLSessionEventHandler eventHandler) {
        if (imClient == null) {
            LLXLog.e("joinSession not init client");
            if (eventHandler != null)
                eventHandler.onError(2001, "joinSession not init client");
            return;
        }
        try {
            // The caller's sessionInfo is passed through unchanged; a GlxssImException from the
            // core turns into onError 2001 with the exception text.
            imClient.joinSession(sessionInfo, eventHandler);
        } catch (GlxssImException e) {
            e.printStackTrace();
            if (eventHandler != null)
                eventHandler.onError(2001, e.toString());
        }
    }
    //endregion


    /**
     * 退出会话
     *
     * @param sessionId
     */
    @Override
    public void leaveSession(String sessionId) {
        // The interrupt comes before the init check, so it happens even when no core exists.
        if (sftpThread != null)
            sftpThread.interrupt();
        if (imClient == null) {
            LLXLog.w("leaveSession not init client");
            return;
        }
        // Only the core's leave is called here.
        imClient.leaveSession(sessionId);
    }

    /**
     * 删除会话
     *
     * @param sessionId
     */
    @Override
    public void deleteSession(String sessionId) {
        if (imClient == null) {
            LLXLog.e("deleteSession not init client");
            return;
        }
        // A null callback is passed, so this overload gives the caller no report of the outcome.
        imClient.deleteSession(sessionId,null);
    }

    @Override
    public void deleteSession(String sessionId, LLOnImCallBack callBack) {
        if (imClient == null) {
            LLXLog.e("deleteSession not init client");
            if (callBack != null)
                callBack.onFailed("deleteSession not init client", 2001);
            return;
        }
        imClient.deleteSession(sessionId,callBack);
    }

    /**
     * 添加sftp地址
     *
     * @param sftpInfo 地址配置参数
     */
    @Override
    public void addSFTPInfo(SFTPInfo sftpInfo) {
        // sftpInfo must be non-null, because its fields are read on the next line.
        this.sftpInfo = sftpInfo;
        // Settings go to the shared uploader before the thread starts, so connect runs with these
        // values.
        SftpUploader.getInstance().setServerInfo(sftpInfo.url, sftpInfo.name, sftpInfo.pwd, sftpInfo.port, sftpInfo.downloadUrl);
        // Each call starts a new connect thread and replaces the stored reference; this method
        // does not interrupt the earlier thread.
        sftpThread = new Thread() {
            @Override
            public void run() {
                SftpUploader.getInstance().connect();
            }
        };
        sftpThread.start();
    }

    /**
     * 获取已添加的sftp地址配置参数
     *
     * @return SFTPInfo sftpInfo
     */
    @Override
    public SFTPInfo getSFTPInfo() {
        // Returns the last value passed to addSFTPInfo, or null if it was never called.
        return sftpInfo;
    }


    /**
     * 获取已加入的会话
     *
     * @return HashMap
     */
    @Override
    public HashMap<String, LLSessionClient> getJoinedSessions() {
        if (imClient == null) {
            LLXLog.e("getJoinedSessions not init client");
            // Before init this returns null rather than an empty map, so callers must check for
            // null.
            return null;
        }
        return imClient.getJoinedSessions();
    }
}
