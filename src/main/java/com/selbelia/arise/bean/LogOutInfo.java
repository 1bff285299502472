/*
 * Holds a token and id pair, both null by default, and prints both in toString.
 */
package com.selbelia.arise.bean;

public class LogOutInfo {
    public String token;
    public String id;

    @Override
    public String toString() {
        return "LogOutInfo{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
