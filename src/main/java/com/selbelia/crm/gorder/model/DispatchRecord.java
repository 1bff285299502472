package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 派工记录: 工程师, 电话和原因
 */
public class DispatchRecord implements Serializable {
    String engineerName;
    String engineerPhone;
    String reason;

    public String getEngineerName() {
        return engineerName;
    }

    public String getEngineerPhone() {
        return engineerPhone;
    }

    public String getReason() {
        return reason;
    }
}
