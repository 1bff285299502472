package com.selbelia.crm.im.api;

import com.selbelia.crm.im.bean.UserInfoBean;

/**
 * 获取用户信息接口
 *
 */

public interface IGetUserInfoCallBack {
    /**
     * 用于请求成功时，取得用户信息后，回调
     *
     */
    void onSuccess(UserInfoBean useInfoBean);

    /**
     * 用于请求失败时，回调
     */
    @Deprecated
    void onFail();
}
