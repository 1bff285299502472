/*
 * Carries an account's name, password and types; name and password start empty, while nametype
 * starts as "free" and type as "android" until overwritten.
 */
package com.selbelia.arise.bean;

public class AccountInfo {
    public String name = "";
    public String nametype = "free";
    public String password = "";
    public String type = "android";
    @Override
    public String toString() {
        return "AccountInfo{" +
                "name='" + name + '\'' +
                ", nametype='" + nametype + '\'' +
                ", password='" + password + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
