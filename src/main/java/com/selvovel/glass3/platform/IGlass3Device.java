/*
 * Declares the device operations beyond the base IGlassDevice: custom fields, firmware and device
 * info, and echo cancellation, each of which can fail with BaseException.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.android.library.common.exception.BaseException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A base glass device.
 */
public interface IGlass3Device extends IGlassDevice {

    byte[] getCustomFields() throws BaseException;

    void writeCustomFields(byte[] customFields) throws BaseException;

    /*
     * Firmware info
     */
    FirmwareInfo getFirmwareInfo() throws BaseException;

    /*
     * Device info
     */
    DeviceInfo getDeviceInfo() throws BaseException;

    boolean setAudioEchoCancelation(boolean isOpen) throws BaseException;

    /**
     * Client type numbers that match the values passed to ParameterHolder by Glass3Device.Builder
     * and getGlass3Client; CLASS retention keeps the annotation out of runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface Glass3DeviceClient {
        int CAMERA = 2;
        int LCD = 3;
        int SENSOR = 4;
        int KEY = 5;
        int AI = 6;
    }

}
