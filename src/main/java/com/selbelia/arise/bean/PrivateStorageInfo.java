/*
 * Holds private cloud connection settings (host, port kept as a string, upload path and login),
 * all empty by default, plus a nested DownloadInfo that stays null until assigned.
 */
package com.selbelia.arise.bean;

/*
* 私有云信息
* */
public class PrivateStorageInfo {
    public String host = "";
    public String port = "";
    public String uploadPath = "";
    public String username = "";
    public String password = "";
    public DownloadInfo download;

    @Override
    public String toString() {
        return "PrivateStorageInfo{" +
                "host='" + host + '\'' +
                ", port='" + port + '\'' +
                ", uploadPath='" + uploadPath + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
