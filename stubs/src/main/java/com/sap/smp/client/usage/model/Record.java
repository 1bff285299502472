/*
 * Stand-in for the SAP Mobile Platform client SDK's usage library model (com.sap.smp.client.usage.model),
 * which is not published anywhere this build can fetch.
 * One usage record (a timer or event) of a report.
 */
package com.sap.smp.client.usage.model;

public class Record {
    private String info;
    private String key;
    private long timestamp;
    private String type;
    private long reportId;
    private String userSession;
    private long recordId;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getUserSession() {
        return userSession;
    }

    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
