package com.selbelia.crm.login;

import java.util.List;

/**
 * Plain holder for one server environment: login host and port, HTTP head and HTTPS flag, FTP
 * host, port and credentials, certificate names, and a second URL, port and head. No value is
 * checked. Ints default to 0 and object fields to null until set.
 */
public class ServerConfig {
    private int id;
    private String strEnv;
    private String strEnvName;
    private String strENEnvName;
    private String strLoginAddress;
    private int iLoginPort;
    private String strHttpHead;
    /**
     * Exposed through isHttps() and setHttps(), so the bean property name is "https", not
     * "isHttps".
     */
    private boolean isHttps;
    private String strFtpAddress;
    private int iFtpPort;
    private String strFtpUser;
    private String strFtpPassword;
    /**
     * The list is stored and returned as given; changes made through the getter's result affect
     * this object.
     */
    private List<String> certName;
    private String strnewUrl;
    private int inewPort;
    private String strnewHttpHead;
    /** The order cloud's scheme and host (ApiCloudRequest); null where the entry names none. */
    private String strOrderCloudUrl;
    /** The live-assistance server's scheme and host (arise MyPreferences); null where the entry names none. */
    private String strLiveServerUrl;
    /** The IM order-deal service (EVIRIm); empty for its fixed hosts. */
    private String strImServiceUrl;
    /** The expert backend (glcrm RetrofitClient), ending in "/"; null where the entry names none. */
    private String strExpertServerUrl;
    /** The push platform's SOAP service (glcrm UrlConnectionPost); null where the entry names none. */
    private String strPushServiceUrl;
    /** The two hosts the network check pings for the internet; empty for its fixed hosts. */
    private List<String> strCheckHosts;
    /** The Baidu yingyan track service's scheme and host (ApiRequest); empty for its fixed host. */
    private String strTrackServerUrl;
    /** The map web API (reverse geocoding) host, e.g. http://restapi.amap.com. */
    private String strMapApiUrl;
    /** The overseas claim web page (claim ClaimAbroadActivity); null where the entry names none. */
    private String strClaimWebUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStrEnv() {
        return strEnv;
    }

    public void setStrEnv(String strEnv) {
        this.strEnv = strEnv;
    }

    public String getStrEnvName() {
        return strEnvName;
    }

    public void setStrEnvName(String strEnvName) {
        this.strEnvName = strEnvName;
    }

    public String getStrENEnvName() {
        return strENEnvName;
    }

    public void setStrENEnvName(String strENEnvName) {
        this.strENEnvName = strENEnvName;
    }

    public String getStrLoginAddress() {
        return strLoginAddress;
    }

    public void setStrLoginAddress(String strLoginAddress) {
        this.strLoginAddress = strLoginAddress;
    }

    /**
     * Getter names follow the field names as they stand, including the lowercase "i" after "get".
     */
    public int getiLoginPort() {
        return iLoginPort;
    }

    public void setiLoginPort(int iLoginPort) {
        this.iLoginPort = iLoginPort;
    }

    public String getStrHttpHead() {
        return strHttpHead;
    }

    public void setStrHttpHead(String strHttpHead) {
        this.strHttpHead = strHttpHead;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public void setHttps(boolean https) {
        isHttps = https;
    }

    public String getStrFtpAddress() {
        return strFtpAddress;
    }

    public void setStrFtpAddress(String strFtpAddress) {
        this.strFtpAddress = strFtpAddress;
    }

    public int getiFtpPort() {
        return iFtpPort;
    }

    public void setiFtpPort(int iFtpPort) {
        this.iFtpPort = iFtpPort;
    }

    public String getStrFtpUser() {
        return strFtpUser;
    }

    public void setStrFtpUser(String strFtpUser) {
        this.strFtpUser = strFtpUser;
    }

    public String getStrFtpPassword() {
        return strFtpPassword;
    }

    public void setStrFtpPassword(String strFtpPassword) {
        this.strFtpPassword = strFtpPassword;
    }

    public List<String> getCertName() {
        return certName;
    }

    public void setCertName(List<String> certName) {
        this.certName = certName;
    }

    public String getStrnewUrl() {
        return strnewUrl;
    }

    public void setStrnewUrl(String strnewUrl) {
        this.strnewUrl = strnewUrl;
    }

    public int getInewPort() {
        return inewPort;
    }

    public void setInewPort(int inewPort) {
        this.inewPort = inewPort;
    }

    public String getStrnewHttpHead() {
        return strnewHttpHead;
    }

    public void setStrnewHttpHead(String strnewHttpHead) {
        this.strnewHttpHead = strnewHttpHead;
    }

    public String getStrOrderCloudUrl() {
        return strOrderCloudUrl;
    }

    public String getStrLiveServerUrl() {
        return strLiveServerUrl;
    }

    public String getStrImServiceUrl() {
        return strImServiceUrl;
    }

    public String getStrExpertServerUrl() {
        return strExpertServerUrl;
    }

    public String getStrPushServiceUrl() {
        return strPushServiceUrl;
    }

    public List<String> getStrCheckHosts() {
        return strCheckHosts;
    }

    public String getStrTrackServerUrl() {
        return strTrackServerUrl;
    }

    public String getStrMapApiUrl() {
        return strMapApiUrl;
    }

    public String getStrClaimWebUrl() {
        return strClaimWebUrl;
    }
}
