/*
 * Serializable engineer record made of ten String fields, each with a setter and getter and no
 * validation.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 匹配按钮前去数据实体对象
 */
public class Engineer implements Serializable {
    /**
     * jsGpsLong and jsGpsLat are stored as text, so any map or distance use must parse them and
     * handle null.
     */
    private String engineerBp;
    private String engineerName;
    private String engineerTel;
    private String jsGpsLong;
    private String jsGpsLat;
    private String jsRegion;
    private String wdBp;
    private String wdName;
    private String positionId;
    private String positionText;

    public void setEngineerBp(String engineerBp) {
        this.engineerBp = engineerBp;
    }

    public String getEngineerBp() {
        return engineerBp;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public void setEngineerTel(String engineerTel) {
        this.engineerTel = engineerTel;
    }

    public String getEngineerTel() {
        return engineerTel;
    }

    public void setJsGpsLong(String jsGpsLong) {
        this.jsGpsLong = jsGpsLong;
    }

    public String getJsGpsLong() {
        return jsGpsLong;
    }

    public void setJsGpsLat(String jsGpsLat) {
        this.jsGpsLat = jsGpsLat;
    }

    public String getJsGpsLat() {
        return jsGpsLat;
    }

    public void setJsRegion(String jsRegion) {
        this.jsRegion = jsRegion;
    }

    public String getJsRegion() {
        return jsRegion;
    }

    public void setWdBp(String wdBp) {
        this.wdBp = wdBp;
    }

    public String getWdBp() {
        return wdBp;
    }

    public void setWdName(String wdName) {
        this.wdName = wdName;
    }

    public String getWdName() {
        return wdName;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public String getPositionText() {
        return positionText;
    }

}
