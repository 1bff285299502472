/*
 * Holds one chat message exchanged in a live session and moves it between Android components as a
 * Parcelable. The message carries sender, target, a type code and either text or file details. The
 * three is*Message checks compare type with TYPE_TEXT, TYPE_FILE and TYPE_PIC, so any other type
 * code answers false to all three. writeToParcel and the Parcel constructor form one pair: eleven
 * fields go out and come back in the same order, while extra and the transient and local state
 * fields are not carried.
 */
package com.selbelia.arise.activity.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实体类
 */
public class MessageModel implements Parcelable {
    public String command;
    public String sessionid;
    public String senderid;
    public String sendername;
    public String targetid;
    public int targettype;
    public int type;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_FILE = 2;
    public static final int TYPE_PIC = 3;

    public ExtraBean extra;
    public String content;
    public String name;
    public String size;
    public String fileurl;


    /**
     * Local display flags that writeToParcel does not carry, so an unparceled copy has them false.
     */
    public transient boolean isIviteMessage;
    public transient boolean isJoin;

    /**
     * Not parceled, so an object built from a Parcel gets the initializer values here, whatever
     * the sender held: fileStates 1 and localImageStates -1.
     */
    public transient int fileStates = 1;
    public int localImageStates = -1;

    public transient String filePath;

    @Override
    public String toString() {
        return "MessageModel{" +
                "command='" + command + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", senderid='" + senderid + '\'' +
                ", sendername='" + sendername + '\'' +
                ", targetid='" + targetid + '\'' +
                ", targettype=" + targettype +
                ", type=" + type +
                ", extra=" + extra +
                ", content='" + content + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", fileUrl='" + fileurl + '\'' +
                '}';
    }

    public boolean isImageMessage() {
        return (type == MessageModel.TYPE_PIC);
    }

    public boolean isTextMessage() {
        return (type == MessageModel.TYPE_TEXT);
    }

    public boolean isFileMessage() {
        return (type == MessageModel.TYPE_FILE);
    }

    public MessageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.command);
        dest.writeString(this.sessionid);
        dest.writeString(this.senderid);
        dest.writeString(this.sendername);
        dest.writeString(this.targetid);
        dest.writeInt(this.targettype);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.name);
        dest.writeString(this.size);
        dest.writeString(this.fileurl);
    }

    /**
     * Reads must follow exactly the write order in writeToParcel, with strings and ints
     * interleaved the same way; swapping two reads would shift every later value into the wrong
     * field.
     */
    protected MessageModel(Parcel in) {
        this.command = in.readString();
        this.sessionid = in.readString();
        this.senderid = in.readString();
        this.sendername = in.readString();
        this.targetid = in.readString();
        this.targettype = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
        this.name = in.readString();
        this.size = in.readString();
        this.fileurl = in.readString();
    }

    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };

    /**
     * Plain id and name holder referenced by extra. It is not Parcelable, and extra is neither
     * written nor read, so extra is null after unparceling.
     */
    public static class ExtraBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
