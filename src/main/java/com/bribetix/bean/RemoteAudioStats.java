/*
 * Parcelable pair of a remote user ID and that user's volume, written to the parcel as a long
 * followed by an int.
 */
package com.bribetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 远程音频信息统计
 */
public class RemoteAudioStats implements Parcelable {
    private long userId;
    private int volume;

    public RemoteAudioStats(long userId, int volume) {
        this.userId = userId;
        this.volume = volume;
    }

    /**
     * 描述包含了Parcelable对象中的文件描述
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * 用parcel来打包
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeInt(volume);
    }

    public static final Parcelable.Creator<RemoteAudioStats> CREATOR = new Parcelable.Creator<RemoteAudioStats>() {
        //用parcel来解包
        public RemoteAudioStats createFromParcel(Parcel in) {
            return new RemoteAudioStats(in);
        }

        public RemoteAudioStats[] newArray(int size) {
            return new RemoteAudioStats[size];
        }
    };

    /**
     * The long must be read before the int to mirror writeToParcel; reading the int first would
     * misalign the parcel and corrupt both values.
     */
    private RemoteAudioStats(Parcel in) {
        userId = in.readLong();
        volume = in.readInt();
    }
}
