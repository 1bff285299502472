package com.selvovel.glass3.library.lcd;

/**
 * OLED calibration stored on a glasses device.
 */
public class OledInfo {
    public int mode;
    public int blackLevel;
    public int lum;
    public int lumType;
    public byte[] data;
}
