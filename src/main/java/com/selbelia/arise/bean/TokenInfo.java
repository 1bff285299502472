/*
 * Carries one active flag across Android Parcel boundaries. writeToParcel stores it as a single
 * byte, and the Parcel constructor reads that byte back, so any new field must be written and read
 * in the same order.
 */
package com.selbelia.arise.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存accessToken信息
 */
public class TokenInfo implements Parcelable {
    /**
     * A TokenInfo built with the no-argument constructor starts active.
     */
    public boolean active = true;

    protected TokenInfo(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 that writeToParcel writes for active.
        active = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TokenInfo> CREATOR = new Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel in) {
            return new TokenInfo(in);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return new TokenInfo[size];
        }
    };

    public TokenInfo() {

    }
}
