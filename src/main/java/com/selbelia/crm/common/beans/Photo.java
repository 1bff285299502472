package com.selbelia.crm.common.beans;

/**
 * One image of the device gallery as the photo chooser lists it: its URL, folder name, file path,
 * modification time and whether it is ticked.
 */
public class Photo {
    private boolean check;
    private String strUrl;
    private String strName;
    private String strPath;
    private int lLastModified;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrPath() {
        return strPath;
    }

    public void setStrPath(String strPath) {
        this.strPath = strPath;
    }

    public void setlLastModified(int lLastModified) {
        this.lLastModified = lLastModified;
    }
}
