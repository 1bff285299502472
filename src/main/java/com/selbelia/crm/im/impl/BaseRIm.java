/*
 * Holds the behaviour the IM back ends share: setting up the Rong kit, registering the user info
 * provider, custom extension and activities, connecting with a token and storing the user's own
 * profile. Subclasses supply init, initSelfIm, initOtherIm and requestUserById, and use initIM and
 * connectRY to reach the kit. Callers set needDialog before requests, and subclasses read it to
 * decide whether failures are shown.
 */
package com.selbelia.crm.im.impl;

import android.net.Uri;

import com.prilanor.rong_im.utils.IMRongUtils;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.im.activity.IMActivity;
import com.selbelia.crm.im.activity.IMListActivity;
import com.selbelia.crm.im.api.IRIm;
import com.selbelia.crm.im.api.InitResultCallBack;
import com.selbelia.crm.im.bean.UserInfoBean;
import com.selbelia.crm.im.cache.ImCache;
import com.selbelia.crm.im.extension.CustomExtension;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.UserInfo;

public abstract class BaseRIm implements IRIm {
    protected boolean needDialog = false;

    /**
     * The method reference points to the subclass's requestUserById, so user lookups go to
     * whichever back end this is.
     */
    @Override
    public UserDataProvider.UserInfoProvider getUserInfoProvider() {
        return this::requestUserById;
    }

    @Override
    public void initIM() {
        // Registering the provider, extension and activities happens in the onUi callback passed
        // to IMRongUtils, not directly in this method.
        IMRongUtils.init(ApplicationUtils.getCurApplication(), "YOUR_RONG_APP_KEY", new IMRongUtils.IUIRun() {
            @Override
            public void onUi() {
                RongUserInfoManager.getInstance().setUserInfoProvider(getUserInfoProvider(), true);
                // This runs on every initIM call, and each run installs a fresh extension config.
                CustomExtension.setCustomExtension();
                RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, IMListActivity.class);
                RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, IMActivity.class);

            }
        });
    }

    /**
     * Success is reported to the callback before initIM and connect run, so the callback does not
     * mean the connection is up.
     */
    @Override
    public void connectRY(String token, InitResultCallBack initResultCallBack) {
        if (initResultCallBack != null) {
            initResultCallBack.initSuccess();
        }
        initIM();
        IMRongUtils.connect(token);
        // The float window service is bound after every connect.
        SanyCrmApplication.getInstance().bindIMFloatWindowService();
    }

    /**
     * Saves the profile to ImCache and sets it as the kit's current user. Uri.parse throws on a
     * null head icon, so getHeadIcon must be non-null.
     */
    protected void setSelfUserInfo(UserInfoBean userInfo) {
        ImCache.saveTokenEngineerTokenUserInfo(ApplicationUtils.getCurApplication(), userInfo);
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userInfo.getUserCode(), userInfo.getNickName(), Uri.parse(userInfo.getHeadIcon())));
    }

    @Override
    public void setNeedDialog(boolean need) {
        this.needDialog = need;
    }
}
