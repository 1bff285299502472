/*
 * Holds one record of twelve string fields and an int id, with a getter and setter for each and no
 * other logic.
 */
package com.selbelia.crm.common.beans;

public class Tobe {

    /**
     * Defaults to 0, since no constructor assigns it.
     */
    private int id;// ID
    private String country;// 国家
    private String type;// 类型
    private String description;// 描述
    private String parameterfile;// 参数档案
    /**
     * Status values are kept as free text; nothing here restricts them to a fixed set.
     */
    private String statusparameter;// 状态参数
    private String orderstatus;//订单状态
    private String statusdescription;// 状态描述
    /**
     * flag, jump, ios and az are typed String like the other fields, so callers read and compare
     * them as text.
     */
    private String flag;
    private String jump;
    /**
     * Kept apart from description; nothing here copies one into the other when either is empty.
     */
    private String localdescription;// 本地描述
    private String ios;
    private String az;
    
    
    
    /**
     * Getters return null for any field not yet set; none substitutes a default.
     */
    public String getCountry() {
        return country;
    }
    /**
     * Setters store the value without trimming, validation or null checks.
     */
    public void setCountry(String country) {
        this.country = country;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getParameterfile() {
        return parameterfile;
    }
    public void setParameterfile(String parameterfile) {
        this.parameterfile = parameterfile;
    }
    public String getStatusparameter() {
        return statusparameter;
    }
    public void setStatusparameter(String statusparameter) {
        this.statusparameter = statusparameter;
    }
    public String getOrderstatus() {
        return orderstatus;
    }
    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }
    public String getStatusdescription() {
        return statusdescription;
    }
    public void setStatusdescription(String statusdescription) {
        this.statusdescription = statusdescription;
    }
    public String getFlag() {
        return flag;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public String getJump() {
        return jump;
    }
    public void setJump(String jump) {
        this.jump = jump;
    }
    public String getLocaldescription() {
        return localdescription;
    }
    public void setLocaldescription(String localdescription) {
        this.localdescription = localdescription;
    }
    public String getIos() {
        return ios;
    }
    public void setIos(String ios) {
        this.ios = ios;
    }
    public String getAz() {
        return az;
    }
    public void setAz(String az) {
        this.az = az;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

}
