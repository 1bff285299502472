package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One customer appointment of an order (ET_APPT_LIST): start and end as yyyyMMddHHmmss, its type,
 * STAT "1" while valid, and the seconds it lasts.
 */
public class AppointmentTime implements Serializable {
    @SerializedName("START_TIME")
    private String startTime;
    @SerializedName("END_TIME")
    private String endTime;
    @SerializedName("TYPE")
    private String type;
    @SerializedName("STAT")
    private String stat;
    @SerializedName("SEC")
    private String sec;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getStat() {
        return stat;
    }

    public String getSec() {
        return sec;
    }
}
