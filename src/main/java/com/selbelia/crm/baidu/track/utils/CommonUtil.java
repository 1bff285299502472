/*
 * Treats any value within 0.01 of zero as zero, so a latitude and longitude pair both that close
 * to zero counts as the zero point.
 */
package com.selbelia.crm.baidu.track.utils;

/**
 * @ClassName: CommonUtil
 * @Package com.selbelia.crm.baidu.track.utils
 */
public class CommonUtil {

    public static boolean isEqualToZero(double value) {

        return Math.abs(value - 0.0D) < 0.01D;
    }

    public static boolean isZeroPoint(double latitude, double longitude) {

        return isEqualToZero(latitude) && isEqualToZero(longitude);
    }
}
