/*
 * Holds a single name string and nothing else.
 */
package com.selbelia.glcrm.bean;

public class ZhiShiKuChild {
    public String name;
}
