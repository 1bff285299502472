/*
 * Describes one node with id, parent id, level, weight, status and a child list, the same fields
 * as ProductTeamListBean.
 */
package com.selbelia.glcrm.bean;

import java.util.List;

public class ModelNumListBean extends BaseBean {

    public int id;
    public String name;
    public String icon;
    public int parentId;
    public int level;
    public Object path;
    public int weight;
    public int status;
    public String serialNum;
    public Object meta;
    public String createdAt;
    public Object updatedAt;
    public List<?> childs;
}
