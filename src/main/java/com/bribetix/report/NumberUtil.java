package com.bribetix.report;

import java.math.BigDecimal;

public class NumberUtil {

    /**
     * Half-up rounding to the given number of decimals, e.g. round(3, 0.12345) = 0.123.
     */
    public static double round(int scale, double value) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The amount per second over an interval of intervalMs, e.g. toRate(500, 2000) = 250.
     */
    public static float toRate(long amount, long intervalMs) {
        return amount * 1000f / intervalMs;
    }
}
