/*
 * Stand-in for the glasses SDK's audio registry (native USB library): one Audio per device key.
 */
package com.selvovel.glass3.library.audio;

import android.util.SparseArray;

public class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();
    private final SparseArray<Audio> audios = new SparseArray<>();

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public synchronized Audio get(int deviceKey) {
        return audios.get(deviceKey);
    }

    public synchronized Audio put(int deviceKey) {
        Audio audio = new Audio();
        audios.put(deviceKey, audio);
        return audio;
    }

    public synchronized void destroy() {
        audios.clear();
    }
}
