/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A date and time with a UTC offset in minutes (Edm.DateTimeOffset).
 */
package com.sap.xscript.data;

public class GlobalDateTime extends LocalDateTime {
    private final int offsetMinutes;

    private GlobalDateTime(int year, int month, int day, int hour, int minute, int second, int nano, int offsetMinutes) {
        super(year, month, day, hour, minute, second, nano);
        this.offsetMinutes = offsetMinutes;
    }

    public static GlobalDateTime of(int year, int month, int day, int hour, int minute, int second, int nano, int offsetMinutes) {
        return new GlobalDateTime(year, month, day, hour, minute, second, nano, offsetMinutes);
    }

    @Override
    public DataType getDataType() {
        return DataType.primitive("Edm.DateTimeOffset");
    }

    public int getOffsetMinutes() {
        return offsetMinutes;
    }
}
