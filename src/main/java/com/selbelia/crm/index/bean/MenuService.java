package com.selbelia.crm.index.bean;

/**
 * A first-level workbench menu: its key (wcId), title, icon name and the count shown on it.
 */
public class MenuService {
    private String wcId;
    private String title;
    private String resId;
    private int messagecount;

    public String getWcId() {
        return wcId;
    }

    public void setWcId(String wcId) {
        this.wcId = wcId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getMessagecount() {
        return messagecount;
    }

    public void setMessagecount(int messagecount) {
        this.messagecount = messagecount;
    }
}
