package com.selbelia.crm.im.api;

import android.content.Context;

import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.model.UserInfo;

/**
 * 构造实现类
 *
 */
public interface IRIm {
    /**
     * 初始化
     */
    void init(InitResultCallBack callBack);

    /**
     * 连接RY
     */
    void connectRY(String userRyToken, InitResultCallBack callBack);

    /**
     * 初始化IM
     */
    void initIM();

    /**
     * 初始化个人 IM
     */
    void initSelfIm(Context context, InitResultCallBack callBack);

    /**
     * 初始化其他IM 例如客户与工程师使用聊天页面都为别人IM，
     * token非登录所返回token，所以请求而来
     *
     * @param userCode 工程师userCode
     */
    void initOtherIm(Context context, String userCode, IGetUserInfoCallBack getUserInfoCallBack);

    /**
     * 设置自己的默认网络请求是否展示loading
     */
    public void setNeedDialog(boolean needDialog);

    // 根据userId返回用户信息
    public UserInfo requestUserById(String userId);

    // 获取UserInfoProvider
    public UserDataProvider.UserInfoProvider getUserInfoProvider();
}
