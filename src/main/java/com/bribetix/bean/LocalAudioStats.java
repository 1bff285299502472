/*
 * Parcelable holder for a single int volume reading, so it can be passed in a Bundle, Intent or
 * Binder call; writeToParcel and the private Parcel constructor must agree on that one int.
 */
package com.bribetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地音频信息统计
 */
public class LocalAudioStats implements Parcelable {
    private int volume;

    public LocalAudioStats(int volume) {
        this.volume = volume;
    }

    /**
     * 描述包含了Parcelable对象中的文件描述
     */
    @Override
    public int describeContents() {
        return 0;
    }
    //用parcel来打包
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(volume);
    }

    public static final Parcelable.Creator<LocalAudioStats> CREATOR = new Parcelable.Creator<LocalAudioStats>() {
        //用parcel来解包
        public LocalAudioStats createFromParcel(Parcel in) {
            return new LocalAudioStats(in);
        }

        public LocalAudioStats[] newArray(int size) {
            return new LocalAudioStats[size];
        }
    };

    /**
     * Used only by CREATOR; it reads exactly one int to match writeToParcel, so any new field must
     * be written and read in the same order on both sides.
     */
    private LocalAudioStats(Parcel in) {
        volume = in.readInt();
    }
}
