package com.selvovel.glass3.library;

import android.hardware.usb.UsbDevice;

/**
 * A connected glasses device.
 */
public interface IGlassDevice {
    int getDeviceId();

    UsbDevice getUsbDevice();

    void release();
}
