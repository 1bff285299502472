package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 联系人: 称谓 (如 上次召请人) 和电话
 */
public class ContactModel implements Serializable {
    String title;
    String userTel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }
}
