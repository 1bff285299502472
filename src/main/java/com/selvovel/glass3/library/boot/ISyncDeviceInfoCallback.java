package com.selvovel.glass3.library.boot;

/**
 * Receives the device info block the device sends (called from native code).
 */
public interface ISyncDeviceInfoCallback {
    void onDeviceInfoCallback(byte[] deviceInfo);
}
