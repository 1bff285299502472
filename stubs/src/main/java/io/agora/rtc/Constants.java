/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc, native, not served): the constants the SDK's
 * AgoraStream passes.
 */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int RENDER_MODE_FIT = 2;
}
