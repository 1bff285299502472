/*
 * Carries one service station record that Gson builds from a reply, using the upper-case keys in
 * @SerializedName. Every value is kept as a String, coordinates included, and plain getters and
 * setters expose each field.
 */
package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务站信息对象
 */

public class WareHouseModel {
    /**
     * The JSON mapping comes from the annotation values, not the field names, so renaming a field
     * keeps parsing intact while changing an annotation string breaks it.
     */
    @SerializedName("CENTERFLAG")
    private String centerflag;//中心标识
    @SerializedName("LGORT_DES")
    private String lgort_des;//服务站描述
    @SerializedName("LGORT")
    private String lgort;//服务站
    @SerializedName("SALES_ORG")
    private String sales_org;//销售组织
    @SerializedName("SEND_BP")
    private String send_bp;//ERP中工厂的业务伙伴号
    @SerializedName("ORG_BP")
    private String org_bp;//ERP中组织机构的业务伙伴号
    @SerializedName("CONTACT_BP")
    private String contact_bp;//联系人的业务伙伴号
    @SerializedName("LGORT_ADDR")
    private String lgort_addr;//服务站地址
    /**
     * Longitude and latitude arrive as text, so a caller that needs numbers, for example to build
     * a map point, must parse them and handle null or non-numeric values itself.
     */
    @SerializedName("GPS_LONG_R")
    private String gps_long_r;//经度
    @SerializedName("GPS_LAT_R")
    private String gps_lat_r;//纬度


    public String getLgort_des() {
        return lgort_des;
    }

    public void setLgort_des(String lgort_des) {
        this.lgort_des = lgort_des;
    }

    public String getSales_org() {
        return sales_org;
    }

    public void setSales_org(String sales_org) {
        this.sales_org = sales_org;
    }

    public String getGps_long_r() {
        return gps_long_r;
    }

    public void setGps_long_r(String gps_long_r) {
        this.gps_long_r = gps_long_r;
    }

    public String getGps_lat_r() {
        return gps_lat_r;
    }

    public void setGps_lat_r(String gps_lat_r) {
        this.gps_lat_r = gps_lat_r;
    }

    public String getCenterflag() {
        return centerflag;
    }

    public void setCenterflag(String centerflag) {
        this.centerflag = centerflag;
    }

    public String getLgort() {
        return lgort;
    }

    public void setLgort(String lgort) {
        this.lgort = lgort;
    }

    public String getSend_bp() {
        return send_bp;
    }

    public void setSend_bp(String send_bp) {
        this.send_bp = send_bp;
    }

    public String getOrg_bp() {
        return org_bp;
    }

    public void setOrg_bp(String org_bp) {
        this.org_bp = org_bp;
    }

    public String getContact_bp() {
        return contact_bp;
    }

    public void setContact_bp(String contact_bp) {
        this.contact_bp = contact_bp;
    }

    public String getLgort_addr() {
        return lgort_addr;
    }

    public void setLgort_addr(String lgort_addr) {
        this.lgort_addr = lgort_addr;
    }

}
