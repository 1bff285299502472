/*
 * Stand-in for the bribetix SDK's native initializer (its .so can't load on a JVM): remembers the
 * context and orientation it was set up with and reports the stand-in's own version.
 */
package com.bribetix.jni;

import android.content.Context;

public class NativeInitializer {
    private static final NativeInitializer instance = new NativeInitializer();
    private Context context;
    private boolean portrait;
    private int channel;

    public static NativeInitializer getInstance() {
        return instance;
    }

    public boolean initialize(Context context, boolean portrait, int channel) {
        this.context = context;
        this.portrait = portrait;
        this.channel = channel;
        return context != null;
    }

    public String getVersion() {
        return "stand-in 1.0";
    }
}
