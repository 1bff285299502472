package com.selvovel.glxsslivesdk.im.model;

/**
 * Filter and page of a session's message log query (message/message). Zero and empty values are
 * left out of the query.
 */
public class LLQuerySessionMessageModel {
    private int size;
    private int index;
    private long startTime;
    private long stopTime;
    private String sessionId;
    private String senderId;
    private String senderName;
    private String targetId;
    private int type;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "LLQuerySessionMessageModel{size=" + size + ", index=" + index + ", startTime=" + startTime
                + ", stopTime=" + stopTime + ", sessionId='" + sessionId + "', senderId='" + senderId
                + "', senderName='" + senderName + "', targetId='" + targetId + "', type=" + type + "}";
    }
}
