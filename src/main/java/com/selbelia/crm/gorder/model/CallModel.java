/*
 * Serializable holder of one phone String, package-private and null until set.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 打电话的数据模型
 */
public class CallModel implements Serializable {

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    String phone;
}
