/*
 * Describes a download location as an endpoint and path, both empty by default, plus a useTLS flag
 * that is false unless set.
 */
package com.selbelia.arise.bean;

public class DownloadInfo {
    public String endpoint = "";
    public String path = "";
    public boolean useTLS;

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "endpoint='" + endpoint + '\'' +
                ", path='" + path + '\'' +
                ", useTLS=" + useTLS +
                '}';
    }
}
