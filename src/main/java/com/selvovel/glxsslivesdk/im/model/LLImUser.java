/*
 * Serializable record of a user's id, names, type and description, with toString listing all six
 * fields.
 */
package com.selvovel.glxsslivesdk.im.model;

import java.io.Serializable;

public class LLImUser implements Serializable{
    public String userid;
    public String name;
    public int type;
    public String fullname;
    public String description;
    /**
     * leaveType starts at 1 rather than 0 unless a caller sets it.
     */
    public int leaveType = 1;

    @Override
    public String toString() {
        return "LLImUser{" +
                "userid='" + userid + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", fullname='" + fullname + '\'' +
                ", description='" + description + '\'' +
                ", leaveType=" + leaveType +
                '}';
    }
}
