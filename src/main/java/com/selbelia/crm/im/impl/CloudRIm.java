/*
 * Cloud back end that gets Rong tokens and profiles through ApiCloudRequest and caches them in
 * ImCache. initSelfIm uses the cached own profile when one exists. Otherwise it logs in through
 * loginRY, builds the profile from the response and the stored "user_info" name, saves it and
 * connects. initOtherIm fetches another party's token and profile by key and passes them to the
 * caller, and requestUserById refreshes the kit's cache asynchronously. Every profile built here
 * uses the app's launcher icon as its avatar.
 */
package com.selbelia.crm.im.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.prilanor.rong_im.utils.IMRongUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.model.CloudModel;
import com.selbelia.crm.gorder.model.ToFormModel;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.im.api.IGetUserInfoCallBack;
import com.selbelia.crm.im.api.InitResultCallBack;
import com.selbelia.crm.im.bean.UserInfoBean;
import com.selbelia.crm.im.cache.ImCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class CloudRIm extends BaseRIm {

    /**
     * Nothing needs setting up here, so success is reported at once on the calling thread;
     * TmpInitFactory.initOtherIm relies on this to run its follow-up.
     */
    @Override
    public void init(InitResultCallBack initResultCallBack) {
        if (initResultCallBack != null) {
            initResultCallBack.initSuccess();
        }
    }

    @Override
    public void initSelfIm(Context context, InitResultCallBack initResultCallBack) {
        // initIM runs here before either branch and again inside connectRY, so kit setup happens
        // twice on each connecting path.
        initIM();
        final UserInfoBean pEngineerTokenUserInfo = ImCache.getEngineerTokenUserInfo(ApplicationUtils.getCurApplication().getApplicationContext());
        // A cached profile skips the login request entirely.
        if (pEngineerTokenUserInfo == null) {
            ApiCloudRequest.loginRY(new ApiCloudResponse<CloudModel>(CloudModel.class, needDialog) {
                @Override
                protected void notifySuccess(int code, CloudModel cloudModel) {
                    super.notifySuccess(code, cloudModel);
                    // A null model ends the flow without connecting, and initResultCallBack is
                    // never called.
                    if (cloudModel != null) {
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.setToken(cloudModel.getToken());
                        // The nickname comes from the "user_info" preferences; a missing Name
                        // gives "", which is passed through CommonUtils.To_String.
                        SharedPreferences userInfo = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        userInfoBean.setNickName(CommonUtils.To_String(userInfo.getString("Name", "")));
                        userInfoBean.setUserCode(cloudModel.getRcUserId());
                        userInfoBean.setHeadIcon(getIconUrl());
                        // setSelfUserInfo saves the profile before connecting, so the next
                        // initSelfIm takes the cached branch.
                        setSelfUserInfo(userInfoBean);
                        connectRY(cloudModel.getToken(), initResultCallBack);
                    }
                }

                @Override
                protected void notifyFail(Throwable e) {
                    // When needDialog is false, errors and messages are swallowed and the callback
                    // never fires.
                    if (needDialog) {
                        super.notifyFail(e);
                    }
                }

                @Override
                protected void notifyMsg(String message) {
                    if (needDialog) {
                        super.notifyMsg(message);
                    }
                }
            });
        } else {
            // The cached branch sets the current user directly without saving the profile again.
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(pEngineerTokenUserInfo.getUserCode(), pEngineerTokenUserInfo.getNickName(), Uri.parse(pEngineerTokenUserInfo.getHeadIcon())));
            connectRY(pEngineerTokenUserInfo.getToken(), initResultCallBack);
        }
    }

    /**
     * Picks test profiles by ApiRfcRequest.getBpId(). The two known ids get opposite pairs: with
     * first true, one gets getTest1 and the other getTest2, so the two accounts appear as
     * different users. Any other id gets null.
     */
    public static UserInfoBean getTestData(boolean first) {
        final String _BpId = ApiRfcRequest.getBpId();
        if ("Y11004775".equals(_BpId)) {
            return first ? getTest1() : getTest2();
        } else if ("0100020938".equals(_BpId)) {
            return first ? getTest2() : getTest1();
        }
        return null;
    }

    /**
     * Fixed profile with the launcher icon as avatar; getTest2 differs only in nickname, user code
     * and token.
     */
    public static UserInfoBean getTest1() {
        final UserInfoBean testIm = new UserInfoBean();
        testIm.setHeadIcon("android.resource://com.selbelia.crm/drawable/ic_launcher");
        testIm.setNickName("测试1");
        testIm.setUserCode("10000000001");
        testIm.setToken("YOUR_RONG_TEST_TOKEN_1");
        return testIm;
    }

    public static UserInfoBean getTest2() {
        UserInfoBean testIm2 = new UserInfoBean();
        testIm2.setHeadIcon("android.resource://com.selbelia.crm/drawable/ic_launcher");
        testIm2.setNickName("测试2");
        testIm2.setUserCode("10000000002");
        testIm2.setToken("YOUR_RONG_TEST_TOKEN_2");
        return testIm2;
    }

    @Override
    public void initOtherIm(Context context, String key, IGetUserInfoCallBack getUserInfoCallBack) {
        ApiCloudRequest.getRYToForm(key, new ApiCloudResponse<ToFormModel>(ToFormModel.class, needDialog) {
            @Override
            protected void notifySuccess(int code, ToFormModel toFormModel) {
                super.notifySuccess(code, toFormModel);
                // getTo() holds the other party, and its own name is used rather than the stored
                // "user_info" name.
                final CloudModel _CloudModel = toFormModel.getTo();
                final UserInfoBean _UserInfoBean = new UserInfoBean();
                _UserInfoBean.setToken(_CloudModel.getToken());
                _UserInfoBean.setNickName(_CloudModel.getName());
                _UserInfoBean.setUserCode(_CloudModel.getRcUserId());
                _UserInfoBean.setHeadIcon(getIconUrl());
                // The profile is cached under key before the caller is told, so later reads by key
                // find it.
                ImCache.saveClientTokenUserInfo(context, key, _UserInfoBean);
                getUserInfoCallBack.onSuccess(_UserInfoBean);
            }

            @Override
            protected void notifyFail(Throwable e) {
                if (needDialog) {
                    super.notifyFail(e);
                }
            }

            @Override
            protected void notifyMsg(String message) {
                if (needDialog) {
                    super.notifyMsg(message);
                }
            }
        });
    }

    /**
     * Returns null at once. The real answer arrives later, when refreshUserInfo succeeds and
     * refreshUserInfoCache updates the kit.
     */
    @Override
    public UserInfo requestUserById(String userId) {
        ApiCloudRequest.refreshUserInfo(userId, new ApiCloudResponse<CloudModel>(CloudModel.class) {
            @Override
            protected void notifySuccess(int code, CloudModel cloudModel) {
                super.notifySuccess(code, cloudModel);
                IMRongUtils.refreshUserInfoCache(cloudModel.getRcUserId(), cloudModel.getName(), getIconUrl());
            }
        });
        return null;
    }

    public static String getIconUrl() {
        return "android.resource://" + SanyCrmApplication.getInstance().getResources().getResourcePackageName(R.drawable.ic_launcher)
                + "/" + SanyCrmApplication.getInstance().getResources().getResourceTypeName(R.drawable.ic_launcher)
                + "/" + SanyCrmApplication.getInstance().getResources().getResourceEntryName(R.drawable.ic_launcher);
    }
}
