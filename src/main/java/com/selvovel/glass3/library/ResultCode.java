/*
 * Defines the integer result codes the library reports and turns each into a localized message.
 * Zero is success. The general device errors run from -1 to -12, plus -99. The remaining failures
 * sit in module blocks by hundreds: LCD -101, boot -201, key -301, camera -401, security -501,
 * connection -601, AI -701, sensor -801, and the -900s for shared memory, permissions and remote
 * calls. getErrorMessage is a plain static lookup that needs a Context only to read string
 * resources.
 */
package com.selvovel.glass3.library;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResultCode {
    /**
     * The single code this object was built with; it is final and set only by the constructor.
     */
    private final int code;

    /**
     * Zero is the only success value; every other constant in this class is negative, so a result
     * can be tested with a less-than-zero check.
     */
    public static final int SUCCESS = 0;//成功，处理成功。
    /**
     * Codes -1 to -12 form the general device range, numbered one apart with no gaps.
     */
    public static final int ERROR_IO = -1;//输入/输出出错。常发生在设备断开连接，这时尝试再操作它。
    public static final int ERROR_INVALID_PARAM = -2;//输入无效参数。
    public static final int ERROR_ACCESS = -3;//权限不够。
    public static final int ERROR_NO_DEVICE =-4;//无效设备。表示这个设备被断开了，或者这个句柄以及不能使用了。
    public static final int ERROR_NOT_FOUND = -5;//目标没找到。
    public static final int ERROR_BUSY = -6;//设备忙。
    public static final int ERROR_TIMEOUT = -7;//操作超时.
    public static final int ERROR_OVERFLOW = -8;//溢出。
    public static final int ERROR_PIPE = -9;//管道出错。
    public static final int ERROR_INTERRUPTED = -10;//操作被打断。
    public static final int ERROR_NO_MEM = -11;//内存不足。
    public static final int ERROR_NOT_SUPPORTED = -12;//不支持这种操作。
    /**
     * -99 stands apart from the -1 to -12 run as the catch-all of the general range, and
     * getErrorMessage gives it the generic other-error text.
     */
    public static final int LIBUSB_ERROR_OTHER = -99;//其他错误。

    //LCD相关
    public static final int LCD_ERROR_NOT_INIT = -101;//没有执行初始化操作，就去创建。
    /**
     * Each module owns a block of a hundred and counts down from its base; the LCD block uses -101
     * to -105.
     */
    public static final int LCD_ERROR_ALREADY_INIT = -102;//已经执行了初始化操作，但是又去进行初始化。
    public static final int LCD_ERROR_TRASFER_DATA = -103;//传输数据失败。
    public static final int LCD_NOT_CREATED = -104;//还没有执行创建操作，就进行读写。
    public static final int LCD_ERROR_NOT_CONNECTED = -105;//与Lcd动态库中端建立通信失败。

    //BOOT相关
    public static final int BOOT_ERROR_NOT_INIT = -201;//没有执行初始化操作。
    public static final int BOOT_ERROR_ALREADY_INIT = -202;//已经执行了初始化操作，但是又去进行初始化。
    /**
     * Boot codes -203 to -206 carry no inline note, and the block then jumps to -210, so -207 to
     * -209 fall to the default case of getErrorMessage and give an empty string.
     */
    public static final int BOOT_ERROR_OPEN_FILE = -203;
    public static final int BOOT_ERROR_MALLOC_BUFFER = -204;
    public static final int BOOT_ERROR_READ_FILE_INCOMPLETE = -205;
    public static final int BOOT_ERROR_TRASFER_DATA_FAIL = -206;
    public static final int BOOT_ERROR_UPGRADE_FAIL = -210;

    //KEY相关
    public static final int KEY_ERROR_NOT_INIT = -301;//没有执行初始化操作。
    public static final int KEY_ERROR_ALREADY_INIT = -302;//已经执行了初始化操作，但是又去进行初始化。
    /**
     * Key codes -303 to -305 follow the same order as the LCD and sensor blocks: transfer, not
     * created, not connected.
     */
    public static final int KEY_ERROR_TRASFER_DATA = -303;
    public static final int KEY_ERROR_NOT_CREATED = -304;
    public static final int KEY_ERROR_NOT_CONNECT = -305;

    //安全存储模块
    public static final int SECURITY_ERROR = -501;

    //ACC相关
    public static final int CONNECT_ERROR_NOT_PERMISSION = -601; //USB未授权。
    /**
     * -603 has no inline note but has its own message case in getErrorMessage like the two USB
     * codes before it.
     */
    public static final int CONNECT_ERROR_NOT_CONNECTION = -602; //USB未连接。
    public static final int CONNECT_ERROR_ACC_STATUS = -603;

    //AI相关
    public static final int AI_INIT_ERROR = -701;
    /**
     * Ai returns AI_ERROR_NOT_CREATED from loadModel, start, stop, detectFromFrame and sendExtras
     * when its native handle is zero. In the same state it returns AI_INIT_ERROR from setPause,
     * setResume, setReDetect and setIdentificationStatus.
     */
    public static final int AI_ERROR_NOT_CREATED = -702;
    public static final int AI_ERROR_NOT_CONNECTED = -703;

    //CAMERA相关
    public static final int CAMERA_ERROR_NOT_CONNECTED = -401;//相机模块尚未连接
    /**
     * The camera block -401 to -405 is declared after the AI block but sits numerically between
     * the key and security blocks; declaration order has no effect on the lookup.
     */
    public static final int CAMERA_ERROR_NOT_CREATED = -402;//尚未创建相机模块
    public static final int CAMERA_ERROR_SET_PREVIEW_SIZE = -403;
    public static final int CAMERA_ERROR_IN_USE = -404;//打开相机失败，相机正在被使用
    public static final int CAMERA_ERROR_NOT_FOUND = -405;//没有找到相机，请检查是否正常连接

    //传感器相关
    public static final int SENSOR_ERROR_NOT_INIT = -801;
    /**
     * Sensor codes -801 to -805 mirror the LCD layout one for one: not init, already init,
     * transfer, not created, not connected.
     */
    public static final int SENSOR_ERROR_ALREADY_INIT = -802;
    public static final int SENSOR_ERROR_TRASFER_DATA = -803;
    public static final int SENSOR_NOT_CREATED = -804;
    public static final int SENSOR_ERROR_NOT_CONNECT = -805;

    //SHAREMEMORY相关
    public static final int SHARE_MEMORY_READ_ERROR = -901;
    /**
     * Shared memory uses only -901 and -902, and the permission codes then start at -910 inside
     * the same hundred, followed by the remote code -913.
     */
    public static final int SHARE_MEMORY_WRITE_ERROR = -902;

    //权限相关
    public static final int NOT_PERMISSION_STORAGE = -910; //没有存储权限。
    public static final int NOT_PERMISSION_AUDIO = -911;//没有录音权限。
    public static final int NOT_PERMISSION_OVERLAY = -912;//没有悬浮窗权限。

    //REMOTE相关
    public static final int REMOTE_EXCEPTION = -913;

    /**
     * Stores the given value without any range check, so an int outside the listed constants is
     * kept as is.
     */
    public ResultCode(@ResultCodeDef int code) {
        this.code = code;
    }

    /**
     * CLASS retention keeps the annotation in the class file for tools, but it is not visible
     * through reflection at run time.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface ResultCodeDef {
    }

    /**
     * Resolves a code to a localized string from the package's string resources through
     * context.getString. Each constant declared above has its own case, so matching is by exact
     * value: for example, -5 returns the not-found text and -404 the camera-in-use text. The
     * context is used only in the matched cases, so a null context throws NullPointerException for
     * any listed code but not for an unlisted one.
     */
    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            // Success has a message too, so the text can be shown for any result, not only for
            // failures.
            case SUCCESS:
                return context.getString(R.string.selvovel_lib_code_success);
            case ERROR_IO:
                return context.getString(R.string.selvovel_lib_code_error_io);
            case ERROR_INVALID_PARAM:
                return context.getString(R.string.selvovel_lib_code_error_invalid_param);
            case ERROR_ACCESS:
                return context.getString(R.string.selvovel_lib_code_error_access);
            case ERROR_NO_DEVICE:
                return context.getString(R.string.selvovel_lib_code_error_no_device);
            case ERROR_NOT_FOUND:
                return context.getString(R.string.selvovel_lib_code_error_not_found);
            case ERROR_BUSY:
                return context.getString(R.string.selvovel_lib_code_error_busy);
            case ERROR_TIMEOUT:
                return context.getString(R.string.selvovel_lib_code_error_timeout);
            case ERROR_OVERFLOW:
                return context.getString(R.string.selvovel_lib_code_error_overflow);
            case ERROR_PIPE:
                return context.getString(R.string.selvovel_lib_code_error_pipe);
            case ERROR_INTERRUPTED:
                return context.getString(R.string.selvovel_lib_code_error_interrupter);
            case ERROR_NO_MEM:
                return context.getString(R.string.selvovel_lib_code_error_no_mem);
            case ERROR_NOT_SUPPORTED:
                return context.getString(R.string.selvovel_lib_code_error_not_supported);
            case LIBUSB_ERROR_OTHER:
                return context.getString(R.string.selvovel_lib_code_error_other);

            //LCD相关
            case LCD_ERROR_NOT_INIT:
                return context.getString(R.string.selvovel_lib_code_error_lcd_not_init);
            case LCD_ERROR_ALREADY_INIT:
                return context.getString(R.string.selvovel_lib_code_error_lcd_already_init);
            case LCD_ERROR_TRASFER_DATA:
                return context.getString(R.string.selvovel_lib_code_error_lcd_transfer_data);
            case LCD_NOT_CREATED:
                return context.getString(R.string.selvovel_lib_code_error_lcd_not_created);
            case LCD_ERROR_NOT_CONNECTED:
                return context.getString(R.string.selvovel_lib_code_error_lcd_not_connect);

            //BOOT相关
            case BOOT_ERROR_NOT_INIT:
                return context.getString(R.string.selvovel_lib_code_error_boot_not_init);
            case BOOT_ERROR_ALREADY_INIT:
                return context.getString(R.string.selvovel_lib_code_error_boot_already_init);
            case BOOT_ERROR_OPEN_FILE:
                return context.getString(R.string.selvovel_lib_code_error_boot_open_file);
            case BOOT_ERROR_MALLOC_BUFFER:
                return context.getString(R.string.selvovel_lib_code_error_boot_malloc);
            case BOOT_ERROR_READ_FILE_INCOMPLETE:
                return context.getString(R.string.selvovel_lib_code_error_boot_read_file);
            case BOOT_ERROR_TRASFER_DATA_FAIL:
                return context.getString(R.string.selvovel_lib_code_error_boot_transfer_data);
            case BOOT_ERROR_UPGRADE_FAIL:
                return context.getString(R.string.selvovel_lib_code_error_boot_upgrade);

            //KEY相关
            case KEY_ERROR_NOT_INIT:
                return context.getString(R.string.selvovel_lib_code_error_key_not_init);
            case KEY_ERROR_ALREADY_INIT:
                return context.getString(R.string.selvovel_lib_code_error_key_already_init);
            case KEY_ERROR_TRASFER_DATA:
                return context.getString(R.string.selvovel_lib_code_error_key_transfer_data);
            case KEY_ERROR_NOT_CREATED:
                return context.getString(R.string.selvovel_lib_code_error_key_not_created);
            case KEY_ERROR_NOT_CONNECT:
                return context.getString(R.string.selvovel_lib_code_error_key_not_connect);

            //CAMERA相关
            case CAMERA_ERROR_NOT_CONNECTED:
                return context.getString(R.string.selvovel_lib_code_error_camera_not_connected);
            case CAMERA_ERROR_NOT_CREATED:
                return context.getString(R.string.selvovel_lib_code_error_camera_not_created);
            case CAMERA_ERROR_SET_PREVIEW_SIZE:
                return context.getString(R.string.selvovel_lib_code_error_camera_set_preview_size);
            case CAMERA_ERROR_IN_USE:
                return context.getString(R.string.selvovel_lib_code_error_camera_in_use);
            case CAMERA_ERROR_NOT_FOUND:
                return context.getString(R.string.selvovel_lib_code_error_camera_not_exist);

            //安全存储模块
            case SECURITY_ERROR:
                return context.getString(R.string.selvovel_lib_code_error_security_error);

            //ACC相关
            case CONNECT_ERROR_NOT_PERMISSION:
                return context.getString(R.string.selvovel_lib_code_error_usb_not_permission);
            case CONNECT_ERROR_NOT_CONNECTION:
                return context.getString(R.string.selvovel_lib_code_error_usb_not_connected);
            case CONNECT_ERROR_ACC_STATUS:
                return context.getString(R.string.selvovel_lib_code_error_acc_status);

            //AI相关
            case AI_INIT_ERROR:
                // AI_INIT_ERROR maps to the resource named for the not-init case, which is the
                // code the Ai state calls return when no handle exists.
                return context.getString(R.string.selvovel_lib_code_error_ai_not_init);
            case AI_ERROR_NOT_CREATED:
                return context.getString(R.string.selvovel_lib_code_error_ai_not_created);
            case AI_ERROR_NOT_CONNECTED:
                return context.getString(R.string.selvovel_lib_code_error_ai_not_connect);

            //传感器相关
            case SENSOR_ERROR_NOT_INIT:
                return context.getString(R.string.selvovel_lib_code_error_sensor_not_init);
            case SENSOR_ERROR_ALREADY_INIT:
                return context.getString(R.string.selvovel_lib_code_error_sensor_already_init);
            case SENSOR_ERROR_TRASFER_DATA:
                return context.getString(R.string.selvovel_lib_code_error_sensor_transfer_data);
            case SENSOR_NOT_CREATED:
                return context.getString(R.string.selvovel_lib_code_error_sensor_not_created);
            case SENSOR_ERROR_NOT_CONNECT:
                return context.getString(R.string.selvovel_lib_code_error_sensor_not_connect);

            //SHAREMEMORY相关
            case SHARE_MEMORY_READ_ERROR:
                return context.getString(R.string.selvovel_lib_code_error_share_memory_read_error);
            case SHARE_MEMORY_WRITE_ERROR:
                return context.getString(R.string.selvovel_lib_code_error_share_memory_write_error);

            //权限相关
            case NOT_PERMISSION_STORAGE:
                return context.getString(R.string.selvovel_lib_code_error_permission_storage);

            case NOT_PERMISSION_AUDIO:
                return context.getString(R.string.selvovel_lib_code_error_permission_audio);

            case NOT_PERMISSION_OVERLAY:
                return context.getString(R.string.selvovel_lib_code_error_permission_overlay);

            //REMOTE相关
            case REMOTE_EXCEPTION:
                return context.getString(R.string.selvovel_lib_code_remote_exception);

            // Any code not listed, such as -207, -400 or a positive value, returns an empty string
            // rather than null, and no resource is read.
            default:
                return "";
        }
    }
}
