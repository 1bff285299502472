/*
 * Holds three id/url string pairs, prefixed crm, message and gps, as a mutable bean with no checks
 * on any value.
 */
package com.selbelia.crm.common.beans;

public class AppEnv {
    private String crm_appid;
    private String crm_appurl;
    private String message_appid;
    private String message_appurl;
    private String gps_appid;
    private String gps_appurl;

    /**
     * Leaves every field null until its setter is called.
     */
    public AppEnv() {
    }

    /**
     * All six arguments are Strings, so a swapped order still compiles; the order is crm id, crm
     * url, message id, message url, gps id, gps url.
     */
    public AppEnv(String crm_appid, String crm_appurl, String message_appid, String message_appurl, String gps_appid, String gps_appurl) {
        this.crm_appid = crm_appid;
        this.crm_appurl = crm_appurl;
        this.message_appid = message_appid;
        this.message_appurl = message_appurl;
        this.gps_appid = gps_appid;
        this.gps_appurl = gps_appurl;
    }

    /**
     * Getters return the stored value as is, so a field never set comes back null.
     */
    public String getCrm_appid() {
        return crm_appid;
    }

    public void setCrm_appid(String crm_appid) {
        this.crm_appid = crm_appid;
    }

    public String getCrm_appurl() {
        return crm_appurl;
    }

    public void setCrm_appurl(String crm_appurl) {
        this.crm_appurl = crm_appurl;
    }

    public String getMessage_appid() {
        return message_appid;
    }

    public void setMessage_appid(String message_appid) {
        this.message_appid = message_appid;
    }

    public String getMessage_appurl() {
        return message_appurl;
    }

    public void setMessage_appurl(String message_appurl) {
        this.message_appurl = message_appurl;
    }

    public String getGps_appid() {
        return gps_appid;
    }

    public void setGps_appid(String gps_appid) {
        this.gps_appid = gps_appid;
    }

    public String getGps_appurl() {
        return gps_appurl;
    }

    public void setGps_appurl(String gps_appurl) {
        this.gps_appurl = gps_appurl;
    }

}
