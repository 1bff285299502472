/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A date and time without zone (Edm.DateTime). nano is the fraction of the second as the callers pass it.
 */
package com.sap.xscript.data;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LocalDateTime extends DataValue {
    final int year, month, day, hour, minute, second, nano;

    LocalDateTime(int year, int month, int day, int hour, int minute, int second, int nano) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.nano = nano;
    }

    public static LocalDateTime of(int year, int month, int day, int hour, int minute, int second, int nano) {
        return new LocalDateTime(year, month, day, hour, minute, second, nano);
    }

    @Override
    public DataType getDataType() {
        return DataType.primitive("Edm.DateTime");
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getNano() {
        return nano;
    }

    /** 1 for Sunday ... 7 for Saturday, as java.util.Calendar counts. */
    public int getDayOfWeek() {
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK);
    }

    public int getDayOfYear() {
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_YEAR);
    }
}
