package com.selvovel.glass3.core.camera.client;

/**
 * Receives the PCM audio of a recording.
 */
public interface RecordAudioListener {
    void onAudioDataAvailable(byte[] data);
}
