/*
 * Stand-in for the bribetix SDK's native audio core (its .so can't load on a JVM): one per process,
 * holding the compatibility-mode switch.
 */
package com.bribetix.audiocore;

import android.content.Context;

public class MyAudioApi {
    private static MyAudioApi instance;
    private boolean compatMode;

    public static synchronized MyAudioApi getInstance(Context context) {
        if (instance == null) {
            instance = new MyAudioApi();
        }
        return instance;
    }

    public void setCompatMode(boolean compatMode) {
        this.compatMode = compatMode;
    }
}
