/*
 * Top-level reply for the version check, holding a numeric code, message and error strings, a
 * count kept as a string, and the UpdateData payload. CheckUpdate.checkVersion reads only data,
 * and a null data leads to nothing being shown.
 */
package com.selbelia.crm.index.bean;

/**
 * Check new update bean
 */
public class UpdateBean {

    /**
     * code is a primitive int, so a reply without it deserializes to 0.
     */
    private int code;
    private String rsMsg;
    private String errStr;
    private String totalCount;
    private UpdateData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRsMsg() {
        return rsMsg;
    }

    public void setRsMsg(String rsMsg) {
        this.rsMsg = rsMsg;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public UpdateData getData() {
        return data;
    }

    public void setData(UpdateData data) {
        this.data = data;
    }

}
