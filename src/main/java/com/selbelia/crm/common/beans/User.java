package com.selbelia.crm.common.beans;

/**
 * The signed-in user as the app keeps it in memory (SanyCrmApplication.getUser_2()).
 */
public class User {
    private String userName;
    private String userType;
    private String userBpId;
    private String language;
    private String flagF;
    private String phoneNum;
    private String apiUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserBpId() {
        return userBpId;
    }

    public void setUserBpId(String userBpId) {
        this.userBpId = userBpId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** "" for the domestic version, "X" for the overseas one. */
    public String getFlagF() {
        return flagF;
    }

    public void setFlagF(String flagF) {
        this.flagF = flagF;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
