/*
 * Holds a notice's type code and payload string; CheckUpdate treats type "3" as a blocking update
 * and opens the payload as a URL.
 */
package com.selbelia.crm.index.bean;

public class NoticeType {

    private String payload;
    private String type;

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
