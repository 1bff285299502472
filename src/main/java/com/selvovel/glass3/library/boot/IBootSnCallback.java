package com.selvovel.glass3.library.boot;

/**
 * Receives the serial number read from the device, null when it couldn't be read.
 */
public interface IBootSnCallback {
    void onSnCallback(int status, String sn);
}
