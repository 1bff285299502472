package com.selbelia.crm.transparentService.ui.model;

/**
 * One row of the pause-reason list. Type 0 is a reason (key, title), type 1 a heading that can't be
 * chosen (title only), type 2 another order (its id, the reason key and a title).
 */
public class StopSelectModel {
    private final String id;
    private final String key;
    private final String title;
    private final int type;

    public StopSelectModel(String key, String title) {
        this(null, key, title, 0);
    }

    public StopSelectModel(String title) {
        this(null, null, title, 1);
    }

    public StopSelectModel(String id, String key, String title) {
        this(id, key, title, 2);
    }

    private StopSelectModel(String id, String key, String title, int type) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
