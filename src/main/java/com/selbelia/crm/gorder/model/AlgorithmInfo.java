/*
 * Serializable holder of ten String values with plain getters and setters. Nothing is parsed or
 * checked, so score, distance2 and the time values stay as text and are null until set.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 分配算法对应的bean
 */
public class AlgorithmInfo implements Serializable {
    private String engineerStatus;
    public String getLocTime() {
        return locTime;
    }

    public void setLocTime(String locTime) {
        this.locTime = locTime;
    }

    private String locTime;

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    private String locationType;


    public String getExpectCompleteTime() {
        return expectCompleteTime;
    }

    public void setExpectCompleteTime(String expectCompleteTime) {
        this.expectCompleteTime = expectCompleteTime;
    }

    private String expectCompleteTime;
    /**
     * No serialVersionUID is declared, so adding or removing a field changes the computed one, and
     * copies serialized before the change can no longer be read.
     */
    private String score;
    private String serviceSite;
    private String timeToCompletion;
    private String distance2;
    private String algType;
    private String navigationTime;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getServiceSite() {
        return serviceSite;
    }

    public void setServiceSite(String serviceSite) {
        this.serviceSite = serviceSite;
    }

    public String getTimeToCompletion() {
        return timeToCompletion;
    }

    public void setTimeToCompletion(String timeToCompletion) {
        this.timeToCompletion = timeToCompletion;
    }

    public String getDistance2() {
        return distance2;
    }

    public void setDistance2(String distance2) {
        this.distance2 = distance2;
    }

    public String getAlgType() {
        return algType;
    }

    public void setAlgType(String algType) {
        this.algType = algType;
    }

    public String getNavigationTime() {
        return navigationTime;
    }

    public void setNavigationTime(String navigationTime) {
        this.navigationTime = navigationTime;
    }

    public String getEngineerStatus() {
        return engineerStatus;
    }

    public void setEngineerStatus(String engineerStatus) {
        this.engineerStatus = engineerStatus;
    }
}
