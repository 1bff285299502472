/*
 * Holds a tag's id, name and creation and update times as strings.
 */
package com.selbelia.glcrm.bean;

public class TagListBean extends BaseBean {
    public String createdAt;
    public String name;
    public String id;
    public String updatedAt;
}
