package com.selvovel.glass3.platform;

import java.util.List;

/**
 * What SelvoVelGlass3SDK reports, on the main thread: the SDK services bound or lost, glasses
 * connected or gone, and errors (ErrorCode).
 */
public interface ConnectionStatusListener {
    void onServiceConnected(List<IGlass3Device> glass3DeviceList);

    void onServiceDisconnected();

    void onDeviceConnect(IGlass3Device glass3Device);

    void onDeviceDisconnect(IGlass3Device glass3Device);

    void onError(int errorCode, String error);
}
