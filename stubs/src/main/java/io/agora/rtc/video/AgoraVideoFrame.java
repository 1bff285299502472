/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc, native, not served): an external video frame.
 */
package io.agora.rtc.video;

public class AgoraVideoFrame {
    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public int rotation;
    public byte[] buf;
}
