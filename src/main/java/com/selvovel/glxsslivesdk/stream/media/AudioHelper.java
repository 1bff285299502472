/*
 * Holds the system AudioManager and exposes microphone muting; constructing it also switches the
 * speakerphone off.
 */
package com.selvovel.glxsslivesdk.stream.media;

import android.content.Context;
import android.media.AudioManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FLAG {
    }

    private final String logTag = "AudioMngHelper";

    private AudioManager audioManager;
    private int mode = AudioManager.MODE_NORMAL;
    private int state = 0;
    private int streamVolume;
    private final boolean enabled = true;

    public AudioHelper(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.streamVolume = 2;
        // Runs on every construction, so each new helper turns the speakerphone off as a side
        // effect.
        this.audioManager.setSpeakerphoneOn(false);
    }


    public void setMicrophoneMute(boolean mute) {
        // The mute applies to the whole device microphone, not only to this helper.
        audioManager.setMicrophoneMute(mute);
    }


}
