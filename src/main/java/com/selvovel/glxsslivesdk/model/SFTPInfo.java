/*
 * Carries SFTP connection settings and a download URL as plain public fields.
 */
package com.selvovel.glxsslivesdk.model;

/**
 * @hide
 */
public class SFTPInfo {
    /// adress
    public String url;
    /// port
    public int port;
    /// name
    public String name;
    /// pwd
    public String pwd;

    /// downloadUrl
    public String downloadUrl;

    /**
     * The summary covers url, port, name and pwd, but leaves out downloadUrl.
     */
    @Override
    public String toString() {
        return "SFTPInfo{" +
                "url='" + url + '\'' +
                ", port=" + port +
                ", name='" + name + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
