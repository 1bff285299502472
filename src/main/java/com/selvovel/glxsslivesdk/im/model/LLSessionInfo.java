/*
 * Session record that Android passes between components as a Parcel. writeToParcel writes all
 * nineteen fields in declaration order, and the CREATOR rebuilds an instance by reading them back
 * in that order through the protected constructor. The nested SESSION_TYPE enum supplies the
 * integer codes stored in sessionType.
 */
package com.selvovel.glxsslivesdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LLSessionInfo implements Parcelable {
    public long createtime;
    public int deleteflag;
    /**
     * String fields start as empty strings in a new instance; the Parcel constructor replaces them
     * with whatever was written.
     */
    public String groupid = "";
    public String description = "";
    public int type;
    public String createuser = "";
    public int duration;
    public int usercount;
    public String name = "";
    public String id = "";
    public long updatetime;
    public int endflag;
    public String username = "";
    public String updateuser = "";
    public String fullname = "";
    /**
     * Holds the enum's int code, not the enum itself, so a new session defaults to 1 (GROUP_CHAT).
     */
    public int sessionType = SESSION_TYPE.GROUP_CHAT.getValue();
    public int maxtime;
    public int glassnum;
    public long usetime;

    public LLSessionInfo() {
    }

    @Override
    public String toString() {
        // Only the first fifteen fields appear here; sessionType, maxtime, glassnum and usetime
        // are left out of the text.
        return "LLSessionInfo{" +
                "createtime=" + createtime +
                ", deleteflag=" + deleteflag +
                ", groupid='" + groupid + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", createuser='" + createuser + '\'' +
                ", duration=" + duration +
                ", usercount=" + usercount +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", updatetime=" + updatetime +
                ", endflag=" + endflag +
                ", username='" + username + '\'' +
                ", updateuser='" + updateuser + '\'' +
                ", fullname='" + fullname + '\'' +
                '}';
    }

    /**
     * Each value must be read with the same type and in the same sequence as writeToParcel writes
     * it; for example, the long updatetime comes right after the string id. Reordering one side
     * alone misreads every following value.
     */
    protected LLSessionInfo(Parcel in) {
        createtime = in.readLong();
        deleteflag = in.readInt();
        groupid = in.readString();
        description = in.readString();
        type = in.readInt();
        createuser = in.readString();
        duration = in.readInt();
        usercount = in.readInt();
        name = in.readString();
        id = in.readString();
        updatetime = in.readLong();
        endflag = in.readInt();
        username = in.readString();
        updateuser = in.readString();
        fullname = in.readString();
        sessionType = in.readInt();
        maxtime = in.readInt();
        glassnum = in.readInt();
        usetime = in.readLong();
    }

    public static final Creator<LLSessionInfo> CREATOR = new Creator<LLSessionInfo>() {
        @Override
        public LLSessionInfo createFromParcel(Parcel in) {
            return new LLSessionInfo(in);
        }

        @Override
        public LLSessionInfo[] newArray(int size) {
            return new LLSessionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createtime);
        dest.writeInt(deleteflag);
        dest.writeString(groupid);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(createuser);
        dest.writeInt(duration);
        dest.writeInt(usercount);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeLong(updatetime);
        dest.writeInt(endflag);
        dest.writeString(username);
        dest.writeString(updateuser);
        dest.writeString(fullname);
        dest.writeInt(sessionType);
        dest.writeInt(maxtime);
        dest.writeInt(glassnum);
        dest.writeLong(usetime);
    }

    /**
     * Maps session kinds to the codes 1 and 2 that are held in sessionType.
     */
    public enum SESSION_TYPE{
        GROUP_CHAT(0x01),  //group chat
        SNGLE_CHAT(0x02);  //single chat

        private int value;
        SESSION_TYPE(int value) {
            this.value = value;
        }

        /**
         * Returns the code to assign to sessionType; for example, SNGLE_CHAT.getValue() gives 2.
         */
        public int getValue() {
            return value;
        }
    }
}
