/*
 * Holds a single name string, the same shape as ZhiShiKuChild.
 */
package com.selbelia.glcrm.bean;

public class ZhiShiKuThree {

    public String name;
}
