/*
 * Audio event listener that turns on compatibility mode for one device model at init and mirrors
 * the audio on/off state into GlobalConfig.leaving.
 */
package com.bribetix.stats;

import android.content.Context;
import android.os.Build;

import com.bribetix.audiocore.AudioEventListener;
import com.bribetix.audiocore.MyAudioApi;
import com.bribetix.engine.GlobalConfig;
import com.bribetix.engine.NetworkType;

public class DeviceAudioWorkaround implements AudioEventListener {
    private Context context;

    public DeviceAudioWorkaround(Context context) {
        this.context = context;
    }

    @Override
    public void onInit() {
        if (GlobalConfig.maxRetry == NetworkType.excluded) return;
        //只对1个型号有效
        if (!Build.MODEL.equals("nb6797_6c_m")) return;
        MyAudioApi.getInstance(context).setCompatMode(true);
    }

    @Override
    public void onStateChanged(boolean on) {
        // The value is inverted: leaving is true while the audio state is off.
        GlobalConfig.leaving = !on;
    }
}
