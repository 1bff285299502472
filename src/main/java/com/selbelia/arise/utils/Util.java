package com.selbelia.arise.utils;

import android.content.Context;

import com.selbelia.glcrm.net.util.Utiles;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date, duration and screen helpers of the live-assistance screens. */
public class Util {

    public static String getDataString(long time) {
        return Utiles.getDataString(time);
    }

    /** The date and time without the year, e.g. 03-18 14:05. */
    public static String getDataStringExtraYear(long time) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String FormatMiss(int seconds) {
        return Utiles.durationForTime(seconds * 1000);
    }

    public static int getDisplayMetricsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
