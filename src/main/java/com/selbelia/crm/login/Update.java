package com.selbelia.crm.login;

/**
 * A version update as the version dialog shows it: its type (how pressing it is), title,
 * description and the link it opens (payload).
 */
public class Update {
    private String type;
    private String title;
    private String description;
    private String payload;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPayload() {
        return payload;
    }
}
