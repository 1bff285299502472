package com.selbelia.crm.index.bean;

/**
 * One row of the on-line status picker: a group header (type 3, no icon) or a person (type 1) or
 * service-car (type 2) state with its key.
 */
public class StatusBean {
    private int resId;
    private String key = "";
    private String title;
    private int type = 3;

    public StatusBean(String title) {
        this.title = title;
    }

    public StatusBean(int resId, String key, String title, int type) {
        this.resId = resId;
        this.key = key;
        this.title = title;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
