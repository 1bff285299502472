/*
 * Pairs a push token with the uid, appid and channel it belongs to; all four fields start null,
 * and toString prints them.
 */
package com.selbelia.arise.bean;

public class PushTokenInfo {
    public String uid;
    public String appid;
    public String channel;
    public String token;

    @Override
    public String toString() {
        return "PushTokenInfo{" +
                "uid='" + uid + '\'' +
                ", appid='" + appid + '\'' +
                ", channel='" + channel + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
