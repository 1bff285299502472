package com.selbelia.crm.im.api;

/**
 * 初始化结果
 *
 */

public interface InitResultCallBack {

    /**
     * 初始化成功
     */
    void initSuccess();
}
