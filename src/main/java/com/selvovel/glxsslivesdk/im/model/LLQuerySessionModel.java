package com.selvovel.glxsslivesdk.im.model;

/**
 * Filter and page of a live-session list query (session/session). Zero and empty values are left
 * out of the query.
 */
public class LLQuerySessionModel {
    private int size;
    private int index;
    private long starttime;
    private long stopTime;
    private String createUser;
    private String sessionName;
    private String userid;
    private String groupid;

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

    public long getStarttime() {
        return starttime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getUserid() {
        return userid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    @Override
    public String toString() {
        return "LLQuerySessionModel{size=" + size + ", index=" + index + ", starttime=" + starttime
                + ", stopTime=" + stopTime + ", createUser='" + createUser + "', sessionName='" + sessionName
                + "', userid='" + userid + "', groupid='" + groupid + "'}";
    }
}
