/*
 * Sends named events to Umeng's MobclickAgent, with or without attributes, and builds the web page
 * load-time event from a start time and the saved user name.
 */
package com.selbelia.crm.common.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengReport {

    public static void reportEvent(Context context, String key, Map<String, Object> params) {
        // Null or empty params fall back to the attribute-free onEvent call.
        if (params == null || params.size() <= 0) {
            MobclickAgent.onEvent(context, key);
            return;
        }
        MobclickAgent.onEventObject(context, key, params);
    }

    /**
     * H5加载耗时统计
     *
     * @param url
     * @param startTime
     */
    public static void reportLoadWeb(String url, long startTime) {
        // In milliseconds, unlike the whole seconds used by UMengHelper's page timing.
        long loadTime = System.currentTimeMillis() - startTime;
        Map<String, Object> param = new HashMap<>();
        param.put("url", url);
        param.put("duration", loadTime);
        String userName = SanyCrmApplication.getInstance().getUser_2().getUserName();
        // An empty in-memory user name is filled from the "user_name" preferences and written back
        // to the user object, so later calls skip this lookup unless that value is empty too.
        if (TextUtils.isEmpty(userName)) {
            SharedPreferences userNameSharedPreferences = ApplicationUtils.getCurApplication().getSharedPreferences(
                    "user_name", SanyCrmApplication.MODE_PRIVATE);
            userName = userNameSharedPreferences.getString("userName", "");
            SanyCrmApplication.getInstance().getUser_2().setUserName(userName);
        }
        param.put("userName", userName);
        Map<String, Object> params = new HashMap<>();
        // Only the JSON of url, duration and userName is sent, as the single attribute key.
        params.put("key", new Gson().toJson(param));
        reportEvent(ApplicationUtils.getCurApplication(), "page_load_consumption", params);
    }
}
