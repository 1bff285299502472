/*
 * Builds one-line event records for a session identified by user id, group id, app id and uuid,
 * and forwards them to the native log through ReportLogJni. Each report method copies the identity
 * fields, formats a space-separated key=value message that starts with event=NAME, and wraps it in
 * a LogEntry with flags 16 and level 0. It then hands the entry to report, which forwards it only
 * when its flags share a bit with logMask. reportAuth and reportEnterBegin set logMask to the
 * entry's flags just around their own call and put it back to 0 afterwards. close cancels any
 * timer and stops the CpuWatcher created in the constructor.
 */
package com.bribetix.report;

import com.bribetix.api.StatsProvider;
import com.bribetix.engine.CpuWatcher;
import com.bribetix.engine.EngineManager;
import com.bribetix.engine.RequestEvent;
import com.bribetix.jni.ReportLogJni;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Holds the session identity that is stamped into every message, plus the mask that gates
 * forwarding to the native log.
 */
public class EventReporter {

    /**
     * 事件消息日志条目
     */
    public final class LogEntry {
        /**
         * Bit mask that report ANDs with logMask; every entry built in this class sets it to 16.
         */
        public int flags;
        /**
         * Passed unchanged to ReportLog as the native level; all entries here use 0.
         */
        public int level;
        public String message;
    }

    /**
     * Identity values copied into local finals at the start of each report method, so one message
     * carries a single consistent set.
     */
    protected long userId;
    protected long groupId;
    protected String appId;
    protected String uuid;
    /**
     * Gate checked by report. It starts at 0, so nothing passes until a method sets it to an
     * entry's flags.
     */
    private int logMask;

    private Timer timer;

    private Placeholder syncLock;
    private Placeholder sendLock;

    /**
     * Wall-clock time of the last reportEnterBegin call, written into that event's TS field.
     */
    private long enterBeginTime;

    public Map<String, Integer> eventCounters;
    public Map<String, Integer> failureCounters;

    private int pendingCount;
    private int sentCount;
    private CpuWatcher worker;
    private int defaultLogMask;
    private int state;

    /**
     * Engine-wide provider that can add extra text to ENTER_BEGIN and UNLINK_ANCHOR messages; it
     * may be null, so both call sites check it.
     */
    private StatsProvider logAppender;

    /**
     * Ctor
     */
    public EventReporter(long userId, long groupId, String uuid, String appID) {
        // Leaves logMask at 0, so report forwards nothing until reportAuth or reportEnterBegin
        // opens the gate.
        logMask = 0;
        timer = null;
        syncLock = null;
        sendLock = null;
        pendingCount = 0;
        sentCount = 0;
        enterBeginTime = 0L;
        this.userId = userId;
        this.groupId = groupId;
        this.uuid = uuid;
        appId = appID;
        eventCounters = new HashMap<>();
        failureCounters = new HashMap<>();
        defaultLogMask = 0xfffffff;
        state = 0;
        worker = new CpuWatcher();
        // Fetched once here from the EngineManager singleton; later changes to that provider are
        // not seen by this instance.
        logAppender = EngineManager.getInstance().getStatsProvider();
    }

    /**
     * Close
     */
    public void close() {
        // The timer is optional, so it is cancelled only if one was set, and then cleared.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        worker.stopWatching();
        // worker is cleared after stopping, so close is meant to run once per instance.
        worker = null;
    }

    protected void report(LogEntry logEntry) {
        // Example: flags 16 with logMask 16 gives 16 > 0 and the message goes to ReportLog; with
        // logMask 0 the AND is 0 and the entry is dropped.
        if ((logEntry.flags & logMask) > 0) {
            ReportLogJni.getInstance().ReportLog(logEntry.message, logEntry.level);
        }
    }

    public void reportAuth(String result) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final long exenv_ts = System.currentTimeMillis();
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        // Produces, for example, "event=AUTH APPID=a nUserID=1 nGroupID=2 KEY=k OS=ANDROID TS=...
        // UUID=u", with result placed verbatim under KEY.
        logEntry.message = "event=AUTH" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "KEY=" + result + " " + "OS=" + "ANDROID" + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        // Opening the gate to exactly 16 before report and restoring 0 after makes this AUTH entry
        // pass the flag check even though logMask is otherwise 0.
        logMask = logEntry.flags;
        report(logEntry);
        logMask = 0;
    }

    public void reportKeyExpired() {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final long exenv_ts = System.currentTimeMillis();
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        // Same layout as AUTH but without the KEY and OS fields.
        logEntry.message = "event=KEYEXPIRED" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportEnterBegin(int role, String rtmp) {
        // Stored in the field before it is read into exenv_ts, so the TS in this message equals
        // enterBeginTime.
        enterBeginTime = System.currentTimeMillis();
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final int exenv_userRole = role;
        final String exenv_modal = android.os.Build.MODEL;
        final String exenv_sdk_int = String.valueOf(android.os.Build.VERSION.SDK_INT);
        final long exenv_ts = enterBeginTime;
        final String exenv_uuid = uuid;
        final String exenv_rtmp = rtmp;

        StringBuilder logEntry = new StringBuilder();
        logEntry.append("event=" + "ENTER_BEGIN");
        // The leading "" + " " adds the single space after "event=ENTER_BEGIN". ROLE and RTMP come
        // before device MODEL and OS_VER, the numeric SDK level.
        logEntry.append("" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "ROLE=" + exenv_userRole + " " + "RTMP=" + exenv_rtmp + " " + "MODEL=" + exenv_modal + " " + "OS_VER=" + exenv_sdk_int + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid);
        if (logAppender != null)
            logAppender.appendConfigInfo(logEntry);
        LogEntry logEntry1 = new LogEntry();
        logEntry1.flags = 16;
        logEntry1.message = logEntry.toString();
        logEntry1.level = 0;
        // Same open-report-close sequence as reportAuth; logMask returns to 0 on the next line.
        logMask = logEntry1.flags;
        report(logEntry1);
        logMask = 0;
    }

    public void reportEnterSuccess(int role) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final int exenv_userRole = role;
        final long exenv_ts = System.currentTimeMillis();
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        logEntry.message = "event=ENTER_SUCCESS" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "ROLE=" + exenv_userRole + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportEnterFail(int role, RequestEvent.ErrorCode result, int errorCode) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final int exenv_userRole = role;
        // String.valueOf writes "null" when result is null, so a missing code still yields a
        // RESULT field. The numeric errorCode follows it separately.
        final String exenv_result = String.valueOf(result);
        final long exenv_ts = System.currentTimeMillis();
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        logEntry.message = "event=ENTER_FAIL" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "ROLE=" + exenv_userRole + " " + "RESULT=" + exenv_result + " " + "errorCode=" + errorCode + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportExit(long exitGroupId) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        // The group id comes from the argument, not the groupId field, so EXIT can name a group
        // other than the one the reporter was built with.
        final long exenv_groupID = exitGroupId;
        final long exenv_ts = System.currentTimeMillis();
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        logEntry.message = "event=EXIT" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportMixUser(long mixUserId, boolean enable) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final long exenv_ts = System.currentTimeMillis();
        final String exenv_uuid = uuid;
        final long exenv_mixUserId = mixUserId;
        final boolean exenv_enable = enable;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        // ENABLE is the boolean as text, "true" or "false".
        logEntry.message = "event=MIX_USER" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "nMixUserID=" + exenv_mixUserId + " " + "ENABLE=" + exenv_enable + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportUnlinkAnchor(long anchorId, long anchorGroupId) {
        StringBuilder logEntry = new StringBuilder();
        logEntry.append("event=UNLINK_ANCHOR");
        // Built with a StringBuilder so the provider can insert anchor details between the anchor
        // ids and the trailing TS and UUID.
        logEntry.append(" " + "APPID=" + appId + " " + "nUserID=" + userId + " " + "nGroupID=" + groupId + " " + "nAnchorID=" + anchorId + " " + "nAnchorGroupID=" + anchorGroupId);
        if (logAppender != null)
            logAppender.appendAnchorInfo(logEntry);
        logEntry.append(" " + "TS=" + System.currentTimeMillis() + " " + "UUID=" + uuid);
        LogEntry logEntry1 = new LogEntry();
        logEntry1.flags = 16;
        logEntry1.message = logEntry.toString();
        logEntry1.level = 0;
        report(logEntry1);
    }

    public void reportChangeRole(int role) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final int exenv_userRole = role;
        final long exenv_ts = System.currentTimeMillis();
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        logEntry.message = "event=CHANGEROLE" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "ROLE=" + exenv_userRole + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportEncodeInfo(int width, int height, int framerate, int encodeKBPS, String encode) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;

        final String exenv_modal = android.os.Build.MODEL;
        final int exenv_sdk_int = android.os.Build.VERSION.SDK_INT;
        final String exenv_encode = encode;
        final int exenv_width = width;
        final int exenv_height = height;
        final int exenv_framerate = framerate;
        final int exenv_encodeKBPS = encodeKBPS;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        // This is the only message without TS or UUID; it ends with MODEL and OS_VER, the integer
        // SDK level.
        logEntry.message = "event=ENCODE_INFO" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "EncodeType=" + exenv_encode + " " + "Width=" + exenv_width + " " + "Height=" + exenv_height + " " + "FrameRate=" + exenv_framerate + " " + "Bitrate=" + exenv_encodeKBPS + " " + "MODEL=" + exenv_modal + " " + "OS_VER=" + exenv_sdk_int;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportMuteLocalAudio(boolean mute) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final long exenv_ts = System.currentTimeMillis();
        final boolean exenv_mute = mute;
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        // mute is written as "true" or "false".
        logEntry.message = "event=MUTE_LOCAL_AUDIO" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "mute=" + exenv_mute + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportMuteLocalVideo(boolean mute) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final long exenv_ts = System.currentTimeMillis();
        final boolean exenv_mute = mute;
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        logEntry.message = "event=MUTE_LOCAL_VIDEO" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "mute=" + exenv_mute + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    public void reportApplySpeak(boolean apply) {
        final String exenv_appID = appId;
        final long exenv_userID = userId;
        final long exenv_groupID = groupId;
        final long exenv_ts = System.currentTimeMillis();
        final boolean exenv_apply = apply;
        final String exenv_uuid = uuid;
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        // apply is written as "true" or "false".
        logEntry.message = "event=APPLY_SPEAK" + " " + "APPID=" + exenv_appID + " " + "nUserID=" + exenv_userID + " " + "nGroupID=" + exenv_groupID + " " + "apply=" + exenv_apply + " " + "TS=" + exenv_ts + " " + "UUID=" + exenv_uuid;
        logEntry.level = 0;
        report(logEntry);
    }

    /**
     * Has no members and types the two lock fields.
     */
    private final class Placeholder {
    }
}
