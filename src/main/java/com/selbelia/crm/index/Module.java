package com.selbelia.crm.index;

/**
 * One function of the home grid: its icon, name and unread count.
 */
public class Module {
    private int iIcon;
    private String iconName;
    private int iMsgCount;

    public int getiIcon() {
        return iIcon;
    }

    public String getIconName() {
        return iconName;
    }

    public int getiMsgCount() {
        return iMsgCount;
    }
}
