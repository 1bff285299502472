/*
 * Receives the search-button action and each change to the search text.
 */
package com.selbelia.crm.gorder.interf;

/**
 * 完成查询操作的接口
 */
public interface IOnSearchListener {
    /**
     * 搜索按钮事件
     */
    void onActionSearch(String text);

    void inputEditTextChange(String text);
}
