package com.selvovel.glass3.library;

/**
 * A client of one SDK service; it opens abilities of devices and releases them.
 */
public interface IBaseClient {
    void release(int deviceId, IDeviceAbility ability);

    void releaseDevice(int deviceId);

    void releaseAll();
}
