package com.selbelia.crm.index.bean;

/**
 * One workbench banner: its picture, title and the page it opens.
 */
public class BannerItem {
    private String pic;
    private String title;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
