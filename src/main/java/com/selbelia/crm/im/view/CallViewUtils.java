/*
 * Drives a collapsible call bar on an activity. One control toggles a phone entry and a message
 * entry; the phone entry passes the current order's id and phone to
 * ApiCloudRequest.bindFormal4008, and the message entry opens IMActivity for the order's client.
 * The constructor hides the whole bar and setOrderModel shows it, so the bar stays hidden until an
 * order is set. initView must run before any click, since onClick reads the views it stores.
 * Client info comes from ImCache first and otherwise from TmpInitFactory.initOtherIm, and each
 * success also copies the client's user code into IMFloatWindowService.mTargetId.
 */
package com.selbelia.crm.im.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.prilanor.rong_im.utils.IMRongUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.im.activity.IMActivity;
import com.selbelia.crm.im.api.IGetUserInfoCallBack;
import com.selbelia.crm.im.bean.UserInfoBean;
import com.selbelia.crm.im.cache.ImCache;
import com.selbelia.crm.im.factory.TmpInitFactory;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.glcrm.util.ToastUtil;

import java.lang.ref.WeakReference;

public class CallViewUtils implements View.OnClickListener {
    /**
     * Held weakly so the helper does not keep a finished activity alive; every view lookup goes
     * through context.get().
     */
    WeakReference<Activity> context;//导航栏所在Activity

    public CallViewUtils(Activity activity) {
        this.context = new WeakReference<Activity>(activity);
        findViewById(R.id.ll_call_content).setVisibility(View.GONE);//直接控制整个view显隐
    }

    private View findViewById(int id) {
        return context.get().findViewById(id);
    }

    View mIvController;//导航栏收缩控制
    View mLlTel;//收缩后拨打电话
    View mLlMsg;//收缩后发送消息

    //初始化控制器
    public void initView() {
        mIvController = findViewById(R.id.iv_controller);

        mLlTel = findViewById(R.id.ll_phone);
        mLlMsg = findViewById(R.id.ll_msg);
        setOnClick(this, mIvController, mLlTel, mLlMsg);
    }


    public void setOnClick(View.OnClickListener listener, View... views) {
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }

    boolean isShow = false;//导航栏是否伸缩

    /**
     * 点击处理，拨打电话走bindFormal4008
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_controller:
                // isShow starts false, so the first tap shows both entries and the second hides
                // them again.
                isShow = !isShow;
                mLlMsg.setVisibility(isShow ? View.VISIBLE : View.GONE);
                mLlTel.setVisibility(isShow ? View.VISIBLE : View.GONE);

                break;
            case R.id.ll_msg:
                if (context.get() != null) {
                    // Cached client info opens the chat at once; otherwise it is fetched with
                    // isJump true, so the chat opens once the fetch succeeds.
                    if (clientUserInfo != null) {
                        jump();
                    } else {
                        getClientUserInfo(true);
                    }

                }
                break;
            // Does nothing while no phone number has been set through setOrderModel.
            case R.id.ll_phone:
                //这句话就是处理工单的拨打电话，与im无关
                if (!TextUtils.isEmpty(nowClientPhone)) ApiCloudRequest.bindFormal4008(orderId, nowClientPhone);
                break;
        }
    }

    public void jump() {
        // When IMRongUtils.isConnected is false, it calls TmpInitFactory.initSelfIm and shows a
        // retry toast instead of opening the chat, so the user must tap again.
        if (IMRongUtils.isConnected) {
            IMActivity.start(context.get(), clientUserInfo);
        } else {
            TmpInitFactory.initSelfIm(ApplicationUtils.getCurApplication(), IMFloatWindowService.mSYB, true);
            ToastUtil.showToast("请切换网络稍后重试");
        }
    }

    String orderId;//当前订单号
    String nowClientPhone;//当前订单手机号
    UserInfoBean clientUserInfo;//当前工单客户信息

    public void setOrderModel(String orderId, String nowClientPhone) {
        findViewById(R.id.ll_call_content).setVisibility(View.VISIBLE);

        this.orderId = orderId;
        this.nowClientPhone = nowClientPhone;
        //工单变化了获取 clientUserInfo
        if (context.get() != null) {
            // The cache key is built from the static order fields of IMFloatWindowService, not
            // from this method's arguments, so those fields decide which client is found.
            clientUserInfo = ImCache.getClientTokenUserInfo(ApplicationUtils.getCurApplication(), TmpInitFactory.getKey(IMFloatWindowService.mSYB, IMFloatWindowService.mNowOrderId, IMFloatWindowService.mNowPhone));
            if (clientUserInfo == null) {
                // A miss fetches quietly with isJump false: no chat opens and a failure shows no
                // toast.
                getClientUserInfo(false);
            } else {
                IMFloatWindowService.mTargetId = clientUserInfo.getUserCode();//获取客户UserCode
            }
        }
    }

    /**
     *  工单变化了获取 clientUserInfo
     * @param isJump true 成功后就跳转
     */
    public void getClientUserInfo(final boolean isJump) {
        //工单变化了获取 clientToken
        String ct = TmpInitFactory.getKey(IMFloatWindowService.mSYB, IMFloatWindowService.mNowOrderId, IMFloatWindowService.mNowPhone);
        // An empty key means no client can be looked up, and the toast then shows the phone and
        // order id instead.
        if (!TextUtils.isEmpty(ct)) {
            TmpInitFactory.initOtherIm(ApplicationUtils.getCurApplication(), IMFloatWindowService.mSYB, isJump, ct, new IGetUserInfoCallBack() {
                @Override
                public void onSuccess(UserInfoBean userinfo) {
                    clientUserInfo = userinfo;
                    IMFloatWindowService.mTargetId = clientUserInfo.getUserCode();
                    if (isJump) jump();
                }

                @Override
                public void onFail() {
                    // A failure reaches the user only when they asked to open the chat.
                    if (isJump)
                        ToastUtil.showToast("获取客户信息聊天信息失败");
                }
            });
        } else {
            ToastUtil.showToast(nowClientPhone + "客户信息未设置" + orderId);

        }
    }
}
