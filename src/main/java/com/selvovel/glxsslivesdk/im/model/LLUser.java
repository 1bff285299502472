/*
 * User entry with private fields behind getters and setters that Android can send as a Parcel.
 * writeToParcel and the protected Parcel constructor used by the CREATOR must agree on a field
 * order that puts leaveType before description, unlike the declaration order.
 */
package com.selvovel.glxsslivesdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LLUser implements Parcelable {
    private String userid;
    private String sessionid;
    private String name;
    private int type;
    private String description;
    /**
     * No initial value, so a new LLUser has leaveType 0, unlike LLImUser, which starts at 1.
     */
    private int leaveType;

    public LLUser() {

    }

    /**
     * Reads string, string, string, int, int, string (userid, sessionid, name, type, leaveType,
     * description), matching the writes in writeToParcel.
     */
    protected LLUser(Parcel in) {
        userid = in.readString();
        sessionid = in.readString();
        name = in.readString();
        type = in.readInt();
        leaveType = in.readInt();
        description = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LLUser> CREATOR = new Creator<LLUser>() {
        @Override
        public LLUser createFromParcel(Parcel in) {
            return new LLUser(in);
        }

        @Override
        public LLUser[] newArray(int size) {
            return new LLUser[size];
        }
    };

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }

    @Override
    public String toString() {
        // The leaveType value is labelled "leavetype" in this text.
        return "LLUser{" +
                "userid='" + userid + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", leavetype=" + leaveType +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero: nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(sessionid);
        dest.writeString(name);
        dest.writeInt(type);
        // same order as LLUser(Parcel) reads
        dest.writeInt(leaveType);
        dest.writeString(description);
    }
}
