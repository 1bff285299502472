/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * A duration value.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataDuration;

import java.math.BigDecimal;

public class ODataDurationDefaultImpl implements ODataDuration {
    private int years;
    private int months;
    private int days;
    private int hours;
    private int minutes;
    private BigDecimal seconds = BigDecimal.ZERO;
    private boolean negative;

    @Override
    public int getYears() {
        return years;
    }

    @Override
    public void setYears(int years) {
        this.years = years;
    }

    @Override
    public int getMonths() {
        return months;
    }

    @Override
    public void setMonths(int months) {
        this.months = months;
    }

    @Override
    public int getDays() {
        return days;
    }

    @Override
    public void setDays(int days) {
        this.days = days;
    }

    @Override
    public int getHours() {
        return hours;
    }

    @Override
    public void setHours(int hours) {
        this.hours = hours;
    }

    @Override
    public int getMinutes() {
        return minutes;
    }

    @Override
    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public BigDecimal getSeconds() {
        return seconds;
    }

    @Override
    public void setSeconds(BigDecimal seconds) {
        this.seconds = seconds;
    }

    @Override
    public boolean isNegative() {
        return negative;
    }

    @Override
    public void setNegative(boolean negative) {
        this.negative = negative;
    }
}
