/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: a capture format of a camera.
 */
package cn.rongcloud.rtc.core;

public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final int framerate;

        public CaptureFormat(int width, int height, int framerate) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
        }
    }
}
