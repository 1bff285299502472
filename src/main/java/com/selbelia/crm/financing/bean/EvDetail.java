/*
 * Holds one financing detail as twelve String properties, each with a plain getter and setter
 * pair; nothing is validated, converted or derived, so values that look numeric or coded stay as
 * the text that was set.
 */
package com.selbelia.crm.financing.bean;

/**
 * 融资详情
 */
public class EvDetail {
    /**
     * Every field starts as null and changes only through its own setter, so a getter returns null
     * for any property that was never set.
     */
    private String processType;
    private String mygmrT;
    private String sjgmrT;
    private String rztyp;
    private String objectId;
    private String contItemNo;
    private String statusT;
    private String yqqs;
    private String zzyqValue;
    private String zzysValue;
    private String sybbhT;
    private String dlsbhT;

    /**
     * Getters return the stored reference unchanged, and setters overwrite it, including with null
     * or an empty string.
     */
    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getMygmrT() {
        return mygmrT;
    }

    public void setMygmrT(String mygmrT) {
        this.mygmrT = mygmrT;
    }

    public String getSjgmrT() {
        return sjgmrT;
    }

    public void setSjgmrT(String sjgmrT) {
        this.sjgmrT = sjgmrT;
    }

    public String getRztyp() {
        return rztyp;
    }

    public void setRztyp(String rztyp) {
        this.rztyp = rztyp;
    }

    /**
     * objectId and contItemNo are kept as independent strings; the bean does not link them or
     * check that either is present.
     */
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getContItemNo() {
        return contItemNo;
    }

    public void setContItemNo(String contItemNo) {
        this.contItemNo = contItemNo;
    }

    public String getStatusT() {
        return statusT;
    }

    public void setStatusT(String statusT) {
        this.statusT = statusT;
    }

    public String getYqqs() {
        return yqqs;
    }

    public void setYqqs(String yqqs) {
        this.yqqs = yqqs;
    }

    public String getZzyqValue() {
        return zzyqValue;
    }

    public void setZzyqValue(String zzyqValue) {
        this.zzyqValue = zzyqValue;
    }

    public String getZzysValue() {
        return zzysValue;
    }

    public void setZzysValue(String zzysValue) {
        this.zzysValue = zzysValue;
    }

    public String getSybbhT() {
        return sybbhT;
    }

    public void setSybbhT(String sybbhT) {
        this.sybbhT = sybbhT;
    }

    public String getDlsbhT() {
        return dlsbhT;
    }

    public void setDlsbhT(String dlsbhT) {
        this.dlsbhT = dlsbhT;
    }
}
