/*
 * One update notice from the version-check reply: an id, a title, a description and a NoticeType.
 * CheckUpdate shows the description in its dialog and offers an update button only when the
 * NoticeType is non-null.
 */
package com.selbelia.crm.index.bean;

public class Update {

    private String updateId;
    private String description;
    private NoticeType noticeType;
    private String title;

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setNoticeType(NoticeType noticeType) {
        this.noticeType = noticeType;
    }

    public NoticeType getNoticeType() {
        return noticeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
