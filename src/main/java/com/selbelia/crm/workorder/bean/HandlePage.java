package com.selbelia.crm.workorder.bean;

/**
 * One row of the service-handling page (dictionary table HandlePage): the row's view id, its title (a string resource name), the order field it shows and the background of its value.
 */
public class HandlePage {
    private int id;
    private String title;
    private String fieldName;
    private String contentBackground;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getContentBackground() {
        return contentBackground;
    }
}
