/*
 * Runs native initialization and obtains the VideoJni, RoomJni and ReportLogJni singletons. It
 * then shows a long toast and returns false on API levels below Ice Cream Sandwich, and returns
 * true otherwise. The version check comes after native setup, so setup runs on every call.
 */
package com.bribetix.engine;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.bribetix.jni.NativeInitializer;
import com.bribetix.jni.ReportLogJni;
import com.bribetix.jni.RoomJni;
import com.bribetix.jni.VideoJni;

public class SdkBootstrap {
    public static boolean initialize2(Context context, boolean isPortrait, int channel) {
        NativeInitializer.getInstance().initialize(context, isPortrait, channel);
        VideoJni.getInstance();
        RoomJni.getInstance();
        ReportLogJni.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Toast.makeText(context,"System version is too low, can't be started",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
