/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * An Edm.Time / duration value.
 */
package com.sap.smp.client.odata;

import java.math.BigDecimal;

public interface ODataDuration {
    int getYears();

    void setYears(int years);

    int getMonths();

    void setMonths(int months);

    int getDays();

    void setDays(int days);

    int getHours();

    void setHours(int hours);

    int getMinutes();

    void setMinutes(int minutes);

    BigDecimal getSeconds();

    void setSeconds(BigDecimal seconds);

    boolean isNegative();

    void setNegative(boolean negative);
}
