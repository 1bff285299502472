/*
 * Turns integer error codes into localized messages through two lookups. getErrorMessage handles
 * the general codes 1 to 7 and hands every other value to ResultCode. getFirmwareErrorMessage
 * handles the firmware codes 8 to 12 and yields an empty string for anything else. Both log a
 * warning and return an empty string when context is null, since string resources need a context.
 */
package com.selvovel.glass3.platform;

import android.content.Context;

import com.selvovel.glass3.library.ResultCode;
import com.selvovel.android.library.common.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCode {

    /**
     * CLASS retention keeps the annotation in the class file, but it cannot be read through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface ErrorCodeDef{}

    private final int code;

    public ErrorCode(int code){
        this.code = code;
    }

    /**
     * Codes 1 to 7 are general failures resolved by getErrorMessage; codes 8 to 12 below are
     * firmware codes resolved only by getFirmwareErrorMessage.
     */
    public static final int NOT_PERMISSION_STORAGE = 1;

    public static final int NOT_PERMISSION_AUDIO = 2;

    public static final int NOT_PERMISSION_OVERLAY = 3;

    public static final int NOT_PERMISSION_USB = 4;

    public static final int SERVICE_OCCUPIED = 5;

    public static final int SERVICE_NOT_BIND = 6;

    public static final int CLIENT_NOT_FOUND = 7;

    public static final int FIRMWARE_FILE_NULL = 8;

    public static final int FIRMWARE_WRITE_ERROR = 9;

    public static final int FIRMWARE_NO_DEVICE = 10;

    public static final int FIRMWARE_TIMEOUT = 11;

    public static final int FIRMWARE_BOOT_NOT_INIT = 12;

    public static String getErrorMessage(Context context,int errorCode){

        if (context == null){
            LogUtil.w("getErrorMessage context is null");
            return "";
        }

        String errorMsg = "";

        switch (errorCode){
            case NOT_PERMISSION_STORAGE:
                //没有获取存储权限
                errorMsg = context.getString(R.string.selvovel_platform_code_error_permission_storage);
                break;
            case NOT_PERMISSION_AUDIO:
                //没有获取音频权限
                errorMsg = context.getString(R.string.selvovel_platform_code_error_permission_audio);
                break;
            case NOT_PERMISSION_OVERLAY:
                //没有获取应用层叠加权限
                errorMsg = context.getString(R.string.selvovel_platform_code_error_permission_overlay);
                break;
            case NOT_PERMISSION_USB:
                //没有usb授权
                errorMsg = context.getString(R.string.selvovel_platform_code_error_permission_usb);
                break;
            case SERVICE_OCCUPIED:
                //服务被其他app占用
                errorMsg = context.getString(R.string.selvovel_platform_code_error_service_occupied);
                break;
            case SERVICE_NOT_BIND:
                //服务未绑定
                errorMsg = context.getString(R.string.selvovel_platform_code_error_service_not_bind);
                break;
            case CLIENT_NOT_FOUND:
                //获取client失败，或者client被销毁
                errorMsg = context.getString(R.string.selvovel_platform_code_error_client_not_found);
                break;
            // Firmware codes also land here, so getErrorMessage(context, 9) goes to ResultCode
            // instead of returning the firmware write-error string.
            default:
                //其他错误码交由ResultCode处理
                errorMsg = ResultCode.getErrorMessage(context,errorCode);
                break;
        }
        return errorMsg;
    }

    public static String getFirmwareErrorMessage(Context context,int errorCode){

        if (context == null){
            LogUtil.w("getErrorMessage context is null");
            return "";
        }

        String errorMsg = "";

        switch (errorCode){
            case FIRMWARE_FILE_NULL:
                //固件文件找不到
                errorMsg = context.getString(R.string.selvovel_platform_firmware_file_null);
                break;
            case FIRMWARE_WRITE_ERROR:
                //固件写入错误
                errorMsg = context.getString(R.string.selvovel_platform_firmware_write_error);
                break;
            case FIRMWARE_NO_DEVICE:
                //升级后设备丢失
                errorMsg = context.getString(R.string.selvovel_platform_firmware_no_device);
                break;
            case FIRMWARE_TIMEOUT:
                //设备操作超时
                errorMsg = context.getString(R.string.selvovel_platform_firmware_timeout);
                break;
            case FIRMWARE_BOOT_NOT_INIT:
                //boot未初始化
                errorMsg = context.getString(R.string.selvovel_platform_firmware_boot_not_init);
                break;
            // Any other code, such as -1 or 0, leaves errorMsg empty, so the caller receives an
            // empty string; getFirmwareErrorMessage(context, 5), for example, returns an empty
            // string and not the occupied message.
            default:
                break;
        }
        return errorMsg;
    }
}
