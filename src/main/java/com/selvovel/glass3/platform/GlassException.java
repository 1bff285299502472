package com.selvovel.glass3.platform;

import android.content.Context;

import com.selvovel.android.library.common.exception.BaseException;

/**
 * A failed SDK call, with its ErrorCode and that code's text.
 */
public class GlassException extends BaseException {

    public GlassException(Context context, int errorCode) {
        super(errorCode, ErrorCode.getErrorMessage(context, errorCode));
    }
}
