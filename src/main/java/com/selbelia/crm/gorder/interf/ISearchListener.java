/*
 * Gives a tab's list a search key, with or without a reload, and a type filter.
 */
package com.selbelia.crm.gorder.interf;

/**
 * 用于切换tab的查询，过滤的接口
 */
public interface ISearchListener {

    void setSearchKey(String key);
    /**
     * 没有实际的查询，只是修改查询条件
     */
    void changeSearchKey(String key);
    /**
     * 查询，或者说是 过滤条件
     */
    void searchByType(String type);

}
