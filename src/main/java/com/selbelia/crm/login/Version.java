/*
 * Holds one app version record: the version number, type, target system, a force-update flag,
 * release notes, an MD5 digest of the client and a download address. Every field is a String with
 * a plain getter and setter and no checks. The class is Serializable, so a record can be placed in
 * an Intent or Bundle.
 */
package com.selbelia.crm.login;

import java.io.Serializable;

public class Version implements Serializable {

    private String id;
    private String versionNo;
    private String versionType;
    private String suitSystem;
    /**
     * 是否强制应用版本升级更新，其中0：不强制；1：强制
     */
    private String isForced;
    /**
     * 版本更新说明，如本次更新的相关功能点
     */
    private String notice;
    /**
     * 客户端数字签名信息
     */
    private String md5Digest;
    /**
     * 网络地址
     */
    private String URL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getSuitSystem() {
        return suitSystem;
    }

    public void setSuitSystem(String suitSystem) {
        this.suitSystem = suitSystem;
    }

    /**
     * Returns the raw string; nothing here restricts it to the values 0 and 1 described on the
     * field.
     */
    public String getIsForced() {
        return isForced;
    }

    public void setIsForced(String isForced) {
        this.isForced = isForced;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getMd5Digest() {
        return md5Digest;
    }

    public void setMd5Digest(String md5Digest) {
        this.md5Digest = md5Digest;
    }

    /**
     * Returned exactly as set; no format is checked.
     */
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
