package com.selvovel.glass3.core.lcd.client;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 显示屏功能接口
 *
 */
public interface IGlassDisplay extends IDeviceAbility {

    /**
     * The minimum value of LCD backlight brightness.
     */
    static final int LUM_LEVEL_0 = 0;
    /**
     * setLuminance maps each level to a fixed raw value sent to the service. Any integer outside
     * LUM_LEVEL_0 to LUM_LEVEL_MAX makes it return false.
     */
    static final int LUM_LEVEL_1 = 1;
    static final int LUM_LEVEL_2 = 2;
    static final int LUM_LEVEL_3 = 3;
    static final int LUM_LEVEL_4 = 4;
    /**
     * The maximum value of LCD backlight brightness.
     */
    static final int LUM_LEVEL_MAX = 5;

    /**
     * Lets lint flag literals outside the six levels at compile time. With CLASS retention there
     * is no runtime check, so implementations still validate the value.
     */
    @IntDef({LUM_LEVEL_0, LUM_LEVEL_1, LUM_LEVEL_2, LUM_LEVEL_3, LUM_LEVEL_4, LUM_LEVEL_MAX})
    @Retention(RetentionPolicy.CLASS)
    @interface LumValueDef {

    }

    /**
     * Set Display backlight brightness.
     *
     * @param value The range of {@code value} is an integer between {@link #LUM_LEVEL_0}
     *              and {@link #LUM_LEVEL_MAX}.
     */
    boolean setLuminance(@LumValueDef int value);

    /**
     * Set Display to turn on or off.
     */
    boolean setSwitch(boolean open);

    /**
     * Set Display backlight automatic adjustment.
     */
    boolean setBackLightAuto(boolean auto);

    /**
     * 获取显示屏屏幕属性信息.
     * @return LCDInfo属性
     */
    LCDInfo getLCDInfo();

    /**
     * Set OLED panel calibration.
     */
    int setOledCalibration(int mode, int blackLevel, int lum, int lumType, byte[] data);

    /**
     * 保存点屏 OLED 设备参数到设备
     */
    int setDeviceParaOledCalibration(int mode, int blackLevel, int lum, int lumType, byte[] data);

    /**
     * 取得点屏 OLED 设备参数到设备信息
     *
     * @return oledInfo
     */
    OledInfo getDeviceParaOledCalibration();

    /**
     * Capture screen data and show in {@code view}
     */
    void createCaptureScreen(Context context, View view);


    /**
     * Capture screen data and show in the container of {@code fragment}.
     *
     * @param context         context
     * @param fragment        As shown in {@link LCDFragment}.
     * @param fragmentManager fragmentManager
     */
    void createCaptureScreen(Context context, Fragment fragment, FragmentManager fragmentManager);

    /**
     * Capture screen data
     */
    void createCaptureScreen(Context context);

    /**
     * Stop screen data to capture.
     */
    void stopCaptureScreen();

    /**
     * Get the current display mode.
     */
    int getCurrentDisplayMode();

}
