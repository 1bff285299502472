/*
 * Int ids for reminder entries, where -1 stands for an invalid id.
 */
package com.selbelia.crm.chat.main.reminder;

/**
 * 提醒管理的id。
 */
public class ReminderId {
    public final static int INVALID = -1;

    // 会话入口
    public final static int SESSION = 0;

    // 联系人入口
    public final static int CONTACT = 1;
}
