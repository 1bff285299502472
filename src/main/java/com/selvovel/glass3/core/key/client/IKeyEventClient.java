package com.selvovel.glass3.core.key.client;

import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;

/**
 * Client of the key service (SelvoVelGlass3SDK.getGlass3Client(5)).
 */
public interface IKeyEventClient extends IBaseClient {
    IGlassKeyEvent getGlassKeyEvent(IGlassDevice device) throws BaseException;
}
