/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: whether the app may use the camera and the microphone.
 */
package cn.rongcloud.rtc.core.voiceengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import cn.rongcloud.rtc.engine.context.RongRTCContext;

public class BuildInfo {
    public static boolean checkSelfPermission() {
        Context context = RongRTCContext.getContext();
        return context != null
                && granted(context, Manifest.permission.CAMERA)
                && granted(context, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
