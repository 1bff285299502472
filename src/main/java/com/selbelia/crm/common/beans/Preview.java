package com.selbelia.crm.common.beans;

/**
 * One field of the intent-order preview's layout table: its view id, title and field name.
 */
public class Preview {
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
