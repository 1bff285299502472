/*
 * Payload of the version-check reply: a visibility flag, a remind type, a Notice and an Update.
 * CheckUpdate considers a dialog when isVisible equals "Y" or the check type is "1", and only if
 * update is non-null.
 */
package com.selbelia.crm.index.bean;

public class UpdateData {

    private String isVisible;
    private String remindType;
    private Notice notice;
    private Update update;



    public void setUpdate(Update update) {
        this.update = update;
    }

    public Update getUpdate() {
        return update;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public Notice getNotice() {
        return notice;
    }

}
