package com.selvovel.glass3.core.camera.client;

import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.ResultCode;

/**
 * A failed camera call: 1 no camera opened, 2 camera not connected, 3 the camera service failed.
 */
public class CameraException extends BaseException {

    public CameraException(int errorCode) {
        super(errorCode, ResultCode.getErrorMessage(GodApplicationHolder.sContext, errorCode));
    }

    public CameraException(int errorCode, String message) {
        super(errorCode, message);
    }

    public CameraException(int errorCode, Throwable cause) {
        super(errorCode, String.valueOf(cause), cause);
    }
}
