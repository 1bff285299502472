/*
 * Holds process-wide login state and the application context stored by init, which must run before
 * setLoginOCurried or getApplicationContext is used, since both read mContext. setLoginOCurried
 * clears the token flag and the login action, then shows a toast through the stored context. The
 * request layer calls it when a token error code arrives.
 */
package com.selvovel.android.core.service;

import android.app.Application;
import android.content.Context;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;

public class AppInitialize {

    private static Context mContext;
    public static String LOGIN_ACTION = "";
    public static volatile boolean isToken;
    private static boolean isDebug;

    private AppInitialize() {

    }

    public static void init(Application context, boolean debug) {
        mContext = context;
        isDebug = debug;
        LogUtil.setDebug(isDebug);
    }

    public static void setLoginOCurried(){
        isToken = false;
        LOGIN_ACTION = null;
        ToastUtils.showShort(mContext,mContext.getResources().getString(R.string.glass_ocurred), 1);
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    public static void setLoginAction(String action){
        LOGIN_ACTION = action;
    }
}
