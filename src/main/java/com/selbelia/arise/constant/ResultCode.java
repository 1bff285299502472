/*
 * Defines negative result codes for upload and server-connection failures, and getErrorMessage
 * turns them into user-facing text. Codes -101 to -104 all resolve to the same upload_error_msg1
 * string. -105 resolves to upload_server_disconnected.
 */
package com.selbelia.arise.constant;

import android.content.Context;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.crm.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 错误码常量
 */
public class ResultCode {
    /**
     * 缺陷图片上传失败，未上传视频文件
     */
    public static final int ERROR_SFTP_UPLOAD_MARK = -102;


    /**
     * 视频图片未上传
     */
    public static final int ERROR_SFTP_UPLOAD_THUMBNAIL = -101;

    /**
     * 视频文件未上传
     */
    public static final int ERROR_SFTP_UPLOAD_VIDEO = -103;

    /**
     * 录制缓存信息的
     */
    public static final int ERROR_UPLOAD_TASK_RECORC_CACHE_INFO = -104;

    /**
     * 未连接上采集服务器
     */
    public static final int ERROR_NOT_CONNECTED_SERVER = -105;


    /**
     * 私有化构造函数
     */
    private ResultCode() {
    }

    /**
     * Returns an empty string in two cases: when context is null, after logging a warning, and
     * when the code matches none of the five constants. Callers should treat an empty result as no
     * message. Example: getErrorMessage(ctx, -105) gives the upload_server_disconnected text,
     * while -100 gives "".
     */
    public static String getErrorMessage(final Context context, @ErrorCodeDef final int errorCode) {
        String mErrorMessage = "";
        if (context == null) {
            LogUtil.w("getErrorMessage context is null");
            return mErrorMessage;
        }

        // The cases are not in numeric order, and -101, -102, -103 and -104 share one message.
        // Only the server-disconnected code has its own text.
        switch (errorCode) {
            case ERROR_SFTP_UPLOAD_THUMBNAIL:
                mErrorMessage = context.getString(R.string.upload_error_msg1);
                break;
            case ERROR_SFTP_UPLOAD_MARK:
                //缺陷文件上传失败
                mErrorMessage = context.getString(R.string.upload_error_msg1);
                break;
            case ERROR_SFTP_UPLOAD_VIDEO:
                //视频文件上传失败
                mErrorMessage = context.getString(R.string.upload_error_msg1);
                break;
            case ERROR_UPLOAD_TASK_RECORC_CACHE_INFO:
                mErrorMessage = context.getString(R.string.upload_error_msg1);
                break;
            case ERROR_NOT_CONNECTED_SERVER:
                mErrorMessage = context.getString(R.string.upload_server_disconnected);
                break;
            default:
                break;
        }
        return mErrorMessage;
    }


    /**
     * 错误码集合
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCodeDef {
    }
}
