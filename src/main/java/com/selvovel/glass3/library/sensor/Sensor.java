/*
 * Wraps one native sensor object, which is created with the instance and referenced by a handle.
 * Every method is synchronized on the instance, so destroy cannot race with the other calls. After
 * destroy, getSwitch and setSwitch return -104 and setting a listener does nothing. The switch
 * value is a bitmask built from the flags below.
 */
package com.selvovel.glass3.library.sensor;

public class Sensor {

    private static final String TAG = Sensor.class.getSimpleName();
    /**
     * 同步传感器数据命令标记位
     */
    public static final int CMD_SYNC_SENSOR_MARK_ACC =     0x01; //！<同步加速度数据
    public static final int CMD_SYNC_SENSOR_MARK_GRA =     0x02; //！<同步重力数据
    public static final int CMD_SYNC_SENSOR_MARK_MAG =     0x04; //！<同步磁场数据
    public static final int CMD_SYNC_SENSOR_MARK_GYR =     0x08; //！<同步陀螺仪数据
    public static final int CMD_SYNC_SENSOR_MARK_TEM =     0x20; //！<同步温度数据
    public static final int CMD_SYNC_SENSOR_MARK_EULER =   0x40; //！<同步欧拉角数据
    public static final int CMD_SYNC_SENSOR_MARK_LIGHT =   0x80; //！<同步光强数据

    /**
     * The union of the seven flags above, 0x01|0x02|0x04|0x08|0x20|0x40|0x80, which leaves bit
     * 0x10 unset.
     */
    public static final int CMD_SYNC_SENSOR_MARK_ALL =     0xEF; //！<同步所有传感器数据

    static {
        System.loadLibrary("sensor");
    }

    /**
     * Zero means destroyed; every method checks it before a native call.
     */
    private long nativeHandle;

    public Sensor() {
        nativeHandle = nativeCreate();
    }

    /**
     * Safe to call more than once, since the handle is zeroed after the first call.
     */
    public synchronized void destroy() {
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    public synchronized int getSwitch() {
        if (nativeHandle == 0) {
            return -104;
        }
        return nativeSensorGetSwitch(nativeHandle);
    }

    /**
     * 设置传感器总的命令标记位
     * @param switchValue 打开指定传感器数据命令标记位
     * @return 0:成功，小于0：失败
     */
    public synchronized int setSwitch(int switchValue) {
        if (nativeHandle == 0) {
            return -104;
        }
        return nativeSensorSetSwitch(nativeHandle, switchValue);
    }

    /**
     * 设置传感器数据回调接口
     * @param listener 数据回调接口
     */
    public synchronized void setSyncSensorListener(SyncSensorListener listener) {
        if (nativeHandle == 0) {
            return;
        }
        // The listener is passed as given, with no null check here.
        nativeSyncSensorInfo(nativeHandle, listener);
    }

    private static final native long nativeCreate();
    private static final native void nativeDestroy(long handle);

    private static final native int nativeSensorGetSwitch(long handle);
    private static final native int nativeSensorSetSwitch(long handle, int sw);
    private static final native void nativeSyncSensorInfo(long handle, SyncSensorListener listener);
}
