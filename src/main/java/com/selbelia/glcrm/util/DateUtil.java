package com.selbelia.glcrm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getCurrentDateTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss"; a value that is no number is shown as it is. */
    public static String getDateToString(String millis) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** A CRM time "yyyyMMdd[HHmmss]" as "yyyy-MM-dd[ HH:mm:ss]"; anything else is shown as it is. */
    public static String formTime7(String time) {
        if (time == null || !time.matches("\\d{8}(\\d{6})?")) {
            return time;
        }
        String date = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
        return time.length() == 8 ? date
                : date + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
    }
}
