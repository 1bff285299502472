/*
 * Turns recording error codes into user-facing messages. Four codes map to this module's string
 * resources, and any other code falls through to ResultCode's own message lookup. An instance only
 * holds a single code.
 */
package com.selvovel.glass3.core.camera;

import android.content.Context;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.ResultCode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordErrorCode {

    /**
     * The codes form a block from -10601 to -10605.
     */
    public final static int VIDEO_ENCODER_ERROR = -10601;
    public final static int AUDIO_ENCODER_ERROR = -10602;
    public final static int MUXER_START_ERROR   = -10603;
    public final static int RENDERER_ERROR      = -10604;
    public final static int OTHER_ERROR         = -10605;

    /**
     * CLASS retention keeps the marker in class files but not at runtime through reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface RecordErrorCodeDef{}

    @RecordErrorCodeDef
    private final int code;

    public RecordErrorCode(@RecordErrorCodeDef int code) {
        this.code = code;
    }

    public static String getErrorMessage(Context context, @RecordErrorCodeDef int errCode){
        String msg;
        switch (errCode) {
            case VIDEO_ENCODER_ERROR:
                msg = context.getString(R.string.selvovel_core_video_encoder_error);
                break;
            case AUDIO_ENCODER_ERROR:
                msg = context.getString(R.string.selvovel_core_audio_encoder_error);
                break;
            case MUXER_START_ERROR:
                msg = context.getString(R.string.selvovel_core_muxer_start_error);
                break;
            case RENDERER_ERROR:
                msg = context.getString(R.string.selvovel_core_renderer_error);
                break;
                // OTHER_ERROR has no case here, so it lands in this default along with any unknown
                // code.
                default:
                    msg = ResultCode.getErrorMessage(context, errCode);
        }
        return msg;
    }

}
