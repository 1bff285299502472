package com.selbelia.glcrm.bean;

/**
 * Reply to adding a user to a consultation record: code (0 = ok), msg and the new row's id.
 */
public class HistorysessionuserSave extends BaseBean {
    public int code;
    public String msg;
    public String historySessionUserId;
}
