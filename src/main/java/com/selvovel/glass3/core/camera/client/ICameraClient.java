package com.selvovel.glass3.core.camera.client;

import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;

/**
 * Client of the camera service (SelvoVelGlass3SDK.getGlass3Client(2)).
 */
public interface ICameraClient extends IBaseClient {
    ICameraDevice openCamera(IGlassDevice device, CameraStatusListener listener) throws BaseException;
}
