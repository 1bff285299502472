package com.bribetix.engine;

/**
 * Network and SIM codes that NetworkUtils2 reports.
 */
public class NetworkType {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE_2G = 2;
    public static final int MOBILE_3G = 3;
    public static final int MOBILE_4G = 4;
    public static final int MOBILE_OTHER = 5;

    public static final int SIM_CHINA_MOBILE = 1;
    public static final int SIM_CHINA_UNICOM = 2;
    public static final int SIM_CHINA_TELECOM = 3;
    public static final int SIM_OTHER = 4;

    /**
     * The retry setting that turns the per-device audio workaround off.
     */
    public static final int excluded = -1;
}
