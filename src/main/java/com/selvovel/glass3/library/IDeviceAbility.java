package com.selvovel.glass3.library;

/**
 * One function of a connected glasses device (display, keys, camera...) as opened through its SDK
 * service: the id the service gave it, 0 once released.
 */
public interface IDeviceAbility {
    int getServiceId();

    void release();
}
