/*
 * Wraps a single wcId string behind a getter and setter.
 */
package com.selbelia.crm.index.bean;

public class ProductGroup {
    private String wcId;

    public String getWcId() {
        return wcId;
    }

    public void setWcId(String wcId) {
        this.wcId = wcId;
    }
}
