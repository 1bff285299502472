/*
 * Formats and parses date strings, converts millisecond counts into clock text, and compares
 * calendar dates. All the formatting methods share one SimpleDateFormat, and each one resets its
 * time zone and pattern before use, because the previous caller leaves its own pattern in place.
 * Those methods are synchronized on the class, so calls from different threads cannot change the
 * pattern while another call is using it.
 */
package com.selvovel.android.library.common.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.selvovel.android.library.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Mutable shared state; only touch it inside a synchronized method, after setting both the
     * pattern and the time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** 获取系统时间值 */
    public static String formatSystemDate() {
        // Not synchronized itself, but formatDate takes the class lock; a null date means the
        // current time.
        return formatDate(null);
    }

    /** 获取自定义格式的时间值 */
    public static String formatSystemDate(String pattern) {
        return formatDate(null, pattern);
    }

    /** 将日期时间按指定格式输出 */
    public static synchronized String formatDate(Date date, String pattern) {
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.applyPattern(pattern);
        if(null == date) return dateFormat.format(new Date());

        return dateFormat.format(date);
    }

    /** 将日期时间按“yyyy-MM-dd HH:mm:ss”格式输出 */
    public static synchronized String formatDate(Date date) {
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        if(null == date) return dateFormat.format(new Date());

        return dateFormat.format(date);
    }

    /** 将日期时间字串解析并重新按指定格式输出 */
    public static synchronized String formatDateStr(String dateStr, String pattern) {
        // Throws NumberFormatException for an empty or non-numeric string; the value is epoch
        // milliseconds.
        long _dateStr = Long.parseLong(dateStr);

        dateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.applyPattern(pattern);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(_dateStr);

        return dateFormat.format(calendar.getTime());
    }

    /** 将日期时间字串解析并重新按“yyyy-MM-dd HH:mm:ss”格式输出 */
    public static synchronized String formatDateStr(String dateStr) {
        // An empty or null string yields "" instead of a parse failure; any other non-numeric text
        // still throws.
        if(TextUtils.isEmpty(dateStr)) return "";

        long _dateStr = Long.parseLong(dateStr);

        dateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(_dateStr);

        return dateFormat.format(calendar.getTime());
    }

    /** 将时间戳格式化为日期字符串“yyyy-MM-dd HH:mm:ss” */
    public static synchronized String formatDateStr(long dateStr) {
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateStr);

        return dateFormat.format(calendar.getTime());
    }

    public static synchronized String formatDateStrToPattern(String dateStr, String fromPatten, String toPattern) throws ParseException {
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.applyPattern(fromPatten);

        // Throws ParseException when the text does not match fromPatten.
        Date date = dateFormat.parse(dateStr);

        // Re-entering the synchronized formatDate is allowed because the thread already holds the
        // class lock; it then applies toPattern.
        return formatDate(date, toPattern);
    }

    // 获取一年中某月中天数
    public static int getMonthDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Month is 0-based as in Calendar. Going to day 1 of the next month and stepping back one
        // day lands on the last day; month 1 (February) in a leap year gives 29.
        cal.set(year, month + 1, 1);
        cal.add(Calendar.DATE, -1);

        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String stringForTime(long timeMs) {
        // Example: 3725000 ms gives 3725 s, so hours is 1, minutes 2 and seconds 5, which prints
        // "1:02:05"; 65000 ms prints "01:05".
        final int totalSeconds = (int) (timeMs / 1000);
        final int seconds = totalSeconds % 60;
        final int minutes = totalSeconds / 60 % 60;
        final int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    public static String stringForDuration(long duration) {
        // Always prints three fields and the hours are not wrapped, so 90000000 ms prints
        // "25:00:00".
        int dur = (int) (duration / 1000);
        int seconds = dur % 60;
        int mins = dur / 60 % 60;
        int hour = dur / 3600;
        return String.format("%02d:%02d:%02d", hour, mins, seconds);
    }

    public static String getWeekOfDate(Resources res, Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        String ret;
        // Sunday maps to week_1 and so on up to Saturday as week_7; any other value gives "".
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                ret = res.getString(R.string.week_1);
                break;
            case Calendar.MONDAY:
                ret = res.getString(R.string.week_2);
                break;
            case Calendar.TUESDAY:
                ret = res.getString(R.string.week_3);
                break;
            case Calendar.WEDNESDAY:
                ret = res.getString(R.string.week_4);
                break;
            case Calendar.THURSDAY:
                ret = res.getString(R.string.week_5);
                break;
            case Calendar.FRIDAY:
                ret = res.getString(R.string.week_6);
                break;
            case Calendar.SATURDAY:
                ret = res.getString(R.string.week_7);
                break;
            default:
                ret = "";
                break;
        }

        return ret;
    }

    //早于
    public static boolean checkDatePre(int yearSet, int monthSet, int daySet, Date date) {
        // getYear is the year minus 1900 and getMonth is 0-based, so the caller's values must use
        // the same scale.
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDate();

        // Returns true only when the given year/month/day is strictly after the date's day; an
        // equal day gives false.
        if (yearSet > year)
            return true;

        if (yearSet == year) {
            if (monthSet > month)
                return true;
            else if (monthSet == month)
                return daySet > day;
            else return false;
        } else return false;
    }

    public static boolean checkDateLater(int yearSet, int monthSet, int daySet, Date date) {
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDate();

        // Mirror of checkDatePre: true only when the given day is strictly before the date's day.
        if (yearSet < year)
            return true;

        if (yearSet == year) {
            if (monthSet < month)
                return true;
            else if (monthSet == month)
                return daySet < day;
            else return false;
        } else return false;
    }

}
