package com.selbelia.crm.common.beans;

/**
 * One row of the region table: provinces have pid 0, cities and counties the id of their parent;
 * pcode is the administrative code, desc the name, pindex the sort key.
 */
public class Region {
    private int id;
    private String pid;
    private String pcode;
    private String desc;
    private String pindex;

    public int getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getPcode() {
        return pcode;
    }

    public String getDesc() {
        return desc;
    }

    public String getPindex() {
        return pindex;
    }
}
