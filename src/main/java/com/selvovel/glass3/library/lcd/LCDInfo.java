package com.selvovel.glass3.library.lcd;

/**
 * State of a glasses display: on or off, luminance, automatic backlight.
 */
public class LCDInfo {
    public boolean on;
    public int luminance;
    public boolean backLightAuto;
}
