/*
 * Holds one push message: the target uid and appid plus its title and text, all null by default
 * and printed together by toString.
 */
package com.selbelia.arise.bean;

public class PushInfo {
    public String uid;
    public String appid;
    public String title;
    public String text;

    @Override
    public String toString() {
        return "PushInfo{" +
                "uid='" + uid + '\'' +
                ", appid='" + appid + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
