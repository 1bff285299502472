/*
 * Push-library receiver that leaves tag results to the library and retries a failed alias
 * registration.
 */
package com.selbelia.crm.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.selbelia.crm.common.SanyCrmApplication;

/**
 * 自定义接收器
 */
public class RegisterReceiver extends JPushMessageReceiver {
    /**
     * 标签操作
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    /**
     * 别名设置监听
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // On one of the three listed error codes the alias is set again from the user name stored
        // under "OUser" in the "user_name" preferences, with 1 as the sequence number; when no
        // name is stored an empty string is sent.
        if (jPushMessage.getErrorCode() == 6014 ||
                jPushMessage.getErrorCode() == 6002 ||
                jPushMessage.getErrorCode() == 6022) {
            SharedPreferences preferences = SanyCrmApplication.getInstance().getSharedPreferences("user_name", Context.MODE_PRIVATE);
            if (preferences != null) {
                String userName = preferences.getString("OUser", "");
                JPushInterface.setAlias(SanyCrmApplication.getInstance(), 1, userName);
            }
        }
    }

}
