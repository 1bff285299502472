package com.selvovel.glass3.library.boot;

/**
 * Receives the firmware info the device sends (called from native code).
 */
public interface ISyncFirmwareInfoCallback {
    void onFirmwareInfoCallback(int vid, String boardName, long version);
}
