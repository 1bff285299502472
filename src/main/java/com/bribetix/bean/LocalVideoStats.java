/*
 * Parcelable snapshot of local video width, height, frame rate and rotation. Only height has a
 * getter, and received copies are rebuilt through CREATOR and the private constructor.
 */
package com.bribetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地视频信息统计
 */
public class LocalVideoStats implements Parcelable {

    private float frameRate;
    private int height;
    private int rotation;
    private int width;



    public LocalVideoStats(int width, int height, float frameRate, int rotation) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.rotation = rotation;
    }

    public int getHeight() {
        return height;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is width, height, frameRate, rotation, and the Parcel constructor reads in
        // exactly this order; swapping two writes would, for example, load the height value into
        // width.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(frameRate);
        dest.writeInt(rotation);

    }

    public static final Parcelable.Creator<LocalVideoStats> CREATOR = new Parcelable.Creator<LocalVideoStats>() {

        public LocalVideoStats createFromParcel(Parcel in) {
            return new LocalVideoStats(in);
        }

        public LocalVideoStats[] newArray(int size) {
            return new LocalVideoStats[size];
        }
    };

    private LocalVideoStats(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        frameRate = in.readFloat();
        rotation = in.readInt();

    }
}
