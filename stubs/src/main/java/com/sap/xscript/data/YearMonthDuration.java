/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A duration in years and months; sign is 1 or -1.
 */
package com.sap.xscript.data;

public class YearMonthDuration extends DataValue {
    private static final DataType TYPE = new DataType(DataType.YEAR_MONTH_DURATION, "yearMonthDuration", null);
    private final int sign, years, months;

    private YearMonthDuration(int sign, int years, int months) {
        this.sign = sign;
        this.years = years;
        this.months = months;
    }

    public static YearMonthDuration of(int sign, int years, int months) {
        return new YearMonthDuration(sign, years, months);
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    public int getSign() {
        return sign;
    }

    public int getYears() {
        return years;
    }

    public int getMonths() {
        return months;
    }
}
