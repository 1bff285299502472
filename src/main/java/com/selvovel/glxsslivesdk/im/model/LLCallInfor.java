/*
 * Call details that Android can pass between components as a Parcel. writeToParcel stores the
 * fields in a fixed order. The CREATOR rebuilds an instance through the protected Parcel
 * constructor, which reads them back in that same order.
 */
package com.selvovel.glxsslivesdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glxsslivesdk.LLImClient;

/**
 * This type is sent through a Parcel, and all seven of its fields are written.
 */
public class LLCallInfor implements Parcelable {
    public String callUserID;
    public String sessionId;
    public String userName;
    public int type;
    public String description;
    public LLImClient.Identity identity;
    public String fullName;

    public LLCallInfor() {
    }

    @Override
    public String toString() {
        return "LLCallInfor{" +
                "callUserID='" + callUserID + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", userName='" + userName + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", identity=" + identity +
                ", fullName='" + fullName + '\'' +
                '}';
    }

    /**
     * Reads must follow writeToParcel exactly: string, string, string, int, string, value, string.
     * Changing either side alone shifts every later field.
     */
    protected LLCallInfor(Parcel in) {
        callUserID = in.readString();
        sessionId = in.readString();
        userName = in.readString();
        type = in.readInt();
        description = in.readString();
        // readValue uses the class loader of Identity to rebuild the value that writeValue stored,
        // and the result is cast back to LLImClient.Identity.
        identity = (LLImClient.Identity) in.readValue(LLImClient.Identity.class.getClassLoader());
        fullName = in.readString();
    }

    public static final Creator<LLCallInfor> CREATOR = new Creator<LLCallInfor>() {
        @Override
        public LLCallInfor createFromParcel(Parcel in) {
            return new LLCallInfor(in);
        }

        @Override
        public LLCallInfor[] newArray(int size) {
            return new LLCallInfor[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callUserID);
        dest.writeString(sessionId);
        dest.writeString(userName);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeValue(identity);
        dest.writeString(fullName);
    }
}
