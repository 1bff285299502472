package com.selbelia.crm.financing.bean;

/**
 * One line of the credit summary (local table TextPage of the drop-data database): the line's view
 * id, its title (a string resource name) and the summary field it shows.
 */
public class TextPage {
    private int id;
    private String title;
    private String fieldName;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFieldName() {
        return fieldName;
    }
}
