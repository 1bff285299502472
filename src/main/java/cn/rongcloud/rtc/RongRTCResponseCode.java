package cn.rongcloud.rtc;

import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponseCode;

/**
 * Maps a signalling response status to the code the application is given: 0 for OK, an HTTP-like
 * code for a known failure, 1 for no response or an unknown status.
 */
public class RongRTCResponseCode {

    public static int getResponseCode(byte status) {
        BinResponseCode code = BinResponseCode.get(status);
        if (code == null) {
            return 1;
        }
        switch (code) {
            case OK:
                return 0;
            case BadRequest:
                return 400;
            case Unauthorized:
                return 401;
            case NotFound:
                return 404;
            default:
                return 500;
        }
    }
}
