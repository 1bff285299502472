/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: whether EGL 1.4 (API 18 and up) can be used for hardware video.
 */
package cn.rongcloud.rtc.core;

import android.os.Build;

public class EglBase14 {
    public static boolean isEGL14Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
