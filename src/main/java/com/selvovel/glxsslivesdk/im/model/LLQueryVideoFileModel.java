package com.selvovel.glxsslivesdk.im.model;

/**
 * Filter and page of a recorded-video query (file/file). Index 0 is sent; other zero and empty
 * values are left out of the query.
 */
public class LLQueryVideoFileModel {
    private String sessionId;
    private int size;
    private int index;
    private long startTime;
    private long stopTime;
    private String fileName;
    private String userName;
    private int status;
    private int type;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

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

    public String getFileName() {
        return fileName;
    }

    public String getUserName() {
        return userName;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "LLQueryVideoFileModel{sessionId='" + sessionId + "', size=" + size + ", index=" + index
                + ", startTime=" + startTime + ", stopTime=" + stopTime + ", fileName='" + fileName
                + "', userName='" + userName + "', status=" + status + ", type=" + type + "}";
    }
}
