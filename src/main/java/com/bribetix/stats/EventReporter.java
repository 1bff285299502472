/*
 * Formats typed event reports for the inherited reporter. writeEvent places each event tag and its
 * args between identity fields and device fields, then submits the line as a LogEntry through
 * report.
 */
package com.bribetix.stats;

import android.os.Build;

import com.bribetix.engine.GlobalConfig;

/**
 * Adds typed event lines on top of com.bribetix.report.EventReporter. Each method builds an
 * event tag and key=value args.
 */
public class EventReporter extends com.bribetix.report.EventReporter {

    public EventReporter(long userId, long groupId, String mobileType, String phoneId) {
        super(userId, groupId, mobileType, phoneId);
    }

    public void logRoomMode(int mode) {
        String event = "event=ROOM_MODE";
        String args = "roomMode=" + mode;
        writeEvent(event, args);
    }

    public void logServerAddress(String ip, String port) {
        String event = "event=SERVER_ADDRESS";
        // String concatenation renders a null ip or port as the text null instead of failing.
        String args = "ip=" + ip + " port=" + port;
        writeEvent(event, args);
    }

    public void logCameraPreview(int width, int height, int rotation) {
        String event = "event=CAMERA_PREVIEW";
        String args = "PreviewRotation=" + rotation + " Width=" + width + " Height="
                + height;
        writeEvent(event, args);
    }

    public void logFirstFrameDraw(String id, int width, int height) {
        String event = "event=CALLBACK_REMOTE_VIDEO_FIRST_DRAW";
        // DelayTime is the milliseconds since GlobalConfig.firstFrame; for example, with
        // firstFrame set 850 ms earlier it reads DelayTime=850.
        String args = "DeviceID=" + id + " Width=" + width + " Height="
                + height + " DelayTime=" + (System.currentTimeMillis() - GlobalConfig.firstFrame);
        writeEvent(event, args);
    }

    public void logAnchorEnter(long anchorId, long groupId, String deviceId, int error) {
        String event = "event=CALLBACK_ANCHOR_ENTER";
        String args = "nAnchorID=" + anchorId + " nAnchorGroupID=" + groupId + " nAnchorDeviceID=" + deviceId + " nError=" + error;
        writeEvent(event, args);
    }

    /**
     * Produces one space-separated line in a fixed order; logRoomMode(2) gives event=ROOM_MODE
     * APPID=.. nUserID=.. nGroupID=.. roomMode=2 TS=.. UUID=.. MODEL=.. OS_VER=.. SDK_VER=..
     */
    private void writeEvent(String event, String args) {
        StringBuilder sb = new StringBuilder();
        sb.append(event);
        sb.append(" APPID=").append(this.appId);
        sb.append(" nUserID=").append(this.userId);
        sb.append(" nGroupID=").append(this.groupId);
        sb.append(" ").append(args);
        sb.append(" TS=").append(System.currentTimeMillis());
        sb.append(" UUID=").append(this.uuid);
        sb.append(" MODEL=").append(Build.MODEL);
        sb.append(" OS_VER=").append(Build.VERSION.SDK_INT);
        sb.append(" SDK_VER=").append("3T_Native_SDK_for_Android_V2.0.1_Full");
        // The entry is submitted with flags 16 and level 0 through the inherited report method.
        LogEntry logEntry = new LogEntry();
        logEntry.flags = 16;
        logEntry.message = sb.toString();
        logEntry.level = 0;
        report(logEntry);
    }
}
