package com.prilanor.commonpopup.data;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time parsing, formatting and differences. A difference is "second minus first" in the
 * unit asked for, so a later second time gives a positive value.
 */
public class DateTimeDealUtils {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the parsed time, or null when the text is empty or doesn't match the format
     */
    public static Calendar getFormatDateTimeCanNull(String dateTime, String format) {
        if (TextUtils.isEmpty(dateTime) || TextUtils.isEmpty(format)) return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            sdf.setLenient(false);
            Date date = sdf.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar getFormatDateTime(String dateTime, String format) {
        return getFormatDateTimeCanNull(dateTime, format);
    }

    public static String getFormatDateTimeString(Calendar calendar, String format) {
        return format(calendar, format);
    }

    public static String format(Calendar calendar, String format) {
        if (calendar == null) return "";
        return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * @param dateTime a time written as yyyy-MM-dd HH:mm:ss
     */
    public static Date getDate(String dateTime) {
        Calendar calendar = getFormatDateTimeCanNull(dateTime, DEFAULT_FORMAT);
        return calendar == null ? null : calendar.getTime();
    }

    /**
     * @param abs true for the size of the difference whatever its sign
     */
    public static double compareDate(boolean abs, TimeUnit unit, Date first, Date second) {
        double diff = (double) (second.getTime() - first.getTime()) / unit.toMillis(1);
        return abs ? Math.abs(diff) : diff;
    }

    /**
     * @param scale decimal places the difference is rounded to
     */
    public static double compareDate(boolean abs, TimeUnit unit, Date first, Date second, int scale) {
        double factor = Math.pow(10, scale);
        return Math.round(compareDate(abs, unit, first, second) * factor) / factor;
    }

    /**
     * @return whether the given time (in the given format) is still ahead of now
     */
    public static boolean compareDate(TimeUnit unit, String dateTime, String format) {
        return getDiff(unit, dateTime, format) > 0;
    }

    /**
     * @return the time from now until the given time (negative once it has passed); 0 when the text
     * doesn't parse
     */
    public static double getDiff(TimeUnit unit, String dateTime, String format) {
        Calendar calendar = getFormatDateTimeCanNull(dateTime, format);
        if (calendar == null) return 0;
        return compareDate(false, unit, new Date(), calendar.getTime());
    }

    /**
     * @return milliseconds from now until the date (0 for no date)
     */
    public static long getDiffTime(Date date) {
        return date == null ? 0 : date.getTime() - System.currentTimeMillis();
    }

    /**
     * @return whether end is at least the given number of days after start
     */
    public static boolean getDiffTimeDay(Date start, Date end, int days) {
        return compareDate(false, TimeUnit.DAYS, start, end) >= days;
    }

    /**
     * @return whether end is more than the given number of minutes after start
     */
    public static boolean getDiffTimeMin(Date start, Date end, int minutes) {
        return compareDate(false, TimeUnit.MINUTES, start, end) > minutes;
    }

    public static int getDayHour(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * @param month 1 to 12
     */
    public static int getDayNum(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
