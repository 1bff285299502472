package com.selbelia.crm.common.beans;

/**
 * One field of a detail page's layout table: its view id, title, field name, view type, whether
 * it must be filled, the dictionary class of its values (contentKey) and its inline icon.
 */
public class Page {
    private int id;
    private String title;
    private String fieldName;
    private String type;
    private String isRequired;
    private String contentKey;
    private String inlineIcon;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getType() {
        return type;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public String getContentKey() {
        return contentKey;
    }

    public String getInlineIcon() {
        return inlineIcon;
    }
}
