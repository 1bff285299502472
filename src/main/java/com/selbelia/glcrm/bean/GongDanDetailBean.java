package com.selbelia.glcrm.bean;

/**
 * Reply to a work order look-up: code (0 = ok) and msg.
 */
public class GongDanDetailBean extends BaseBean {
    public int code;
    public String msg;
}
