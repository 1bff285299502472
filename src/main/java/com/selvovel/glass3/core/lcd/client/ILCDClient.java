package com.selvovel.glass3.core.lcd.client;

import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;

/**
 * Client of the display service (SelvoVelGlass3SDK.getGlass3Client(3)).
 */
public interface ILCDClient extends IBaseClient {
    IGlassDisplay getGlassDisplay(IGlassDevice device) throws BaseException;
}
