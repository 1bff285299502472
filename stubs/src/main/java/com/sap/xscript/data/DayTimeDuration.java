/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A duration in days, hours, minutes and seconds (Edm.Time in OData V2); sign is 1 or -1.
 */
package com.sap.xscript.data;

public class DayTimeDuration extends DataValue {
    private final int sign, days, hours, minutes, seconds, nanos;

    private DayTimeDuration(int sign, int days, int hours, int minutes, int seconds, int nanos) {
        this.sign = sign;
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public static DayTimeDuration of(int sign, int days, int hours, int minutes, int seconds, int nanos) {
        return new DayTimeDuration(sign, days, hours, minutes, seconds, nanos);
    }

    @Override
    public DataType getDataType() {
        return DataType.primitive("Edm.Time");
    }

    public int getSign() {
        return sign;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getNanos() {
        return nanos;
    }
}
