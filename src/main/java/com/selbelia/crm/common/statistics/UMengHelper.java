/*
 * Starts the Umeng analytics SDK once per process and times page views. init picks one of three
 * app keys from the role ids saved in the "user_info" preferences, signs in the saved user name,
 * switches page tracking to manual and reports an appRun event. startEventPage and endEventPage
 * share one static page id and start time, so only one page is timed at a time.
 */
package com.selbelia.crm.common.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UMengHelper {

    private static final String TAG = UMengHelper.class.getSimpleName();
    public static final String UMENG_KEY_ORDER_ROLES = "YOUR_UMENG_APP_KEY_ORDER_ROLES";
    public static final String UMENG_KEY_NO_ORDER_ROLES = "YOUR_UMENG_APP_KEY_NO_ORDER_ROLES";
    public static final String UMENG_KEY_OTHER_ORDER_ROLES = "YOUR_UMENG_APP_KEY_OTHER_ORDER_ROLES";

    /**
     * Set only at the end of init, so a call that returns early for lack of roles leaves it false
     * and a later call tries again.
     */
    private static boolean inited = false;
    private static final String CHANNEL_NAME = "default";
    /**
     * Checked before NO_ORDER_ROLES, so an id in both lists, such as ZSRVD0008 or ZSRVD0021,
     * selects the order key.
     */
    private static final String[] ORDER_ROLES = new String[]{"ZSRVD0008",
            "ZSRVD0020",
            "ZSRVZN017",
            "ZSRVZN020",
            "ZSRVD0009",
            "ZSRVD0021"};
    private static final String[] NO_ORDER_ROLES = new String[]{"ZSRVA0001"
            , "ZSRVD0010"
            , "Z_SERVICEPRO"
            , "ZSRVA0005"
            , "ZSRVD0011"
            , "Z_SRVPRO1"
            , "ZSRVB0013"
            , "ZSRVD0012"
            , "ZSRVB0019"
            , "ZSRVD0019"
            , "ZSRVB0032"
            , "ZSRVD0021"
            , "ZSRVB0033"
            , "ZSRVD0023"
            , "ZSRVB0034"
            , "ZSRVD0024"
            , "ZSRVB0036"
            , "ZSRVZN016"
            , "ZSRVB0037"
            , "ZSRVZN018"
            , "ZSRVD0008"
            , "ZSRVZN019",
    };

    public synchronized static void init(Context context) {
        if (inited) {
            Log.d(TAG, "umeng is inited...");
            return;
        }
        SPUtils spUtils = SPUtils.getInstance("user_info");
        Set<String> roleSet = spUtils.getStringSet("roleIds");
        Log.d(TAG, "init umeng...".concat(roleSet+""));
        String key;
        // With no saved roles nothing is configured, and init has to be called again after the
        // roles are stored.
        if (CollectionUtils.isEmpty(roleSet)) {
            return;
        } else if (CollectionUtils.containsAny(roleSet, Arrays.asList(ORDER_ROLES))) {
            key = UMENG_KEY_ORDER_ROLES;
        } else if (CollectionUtils.containsAny(roleSet, Arrays.asList(NO_ORDER_ROLES))) {
            key = UMENG_KEY_NO_ORDER_ROLES;
        } else {
            key = UMENG_KEY_OTHER_ORDER_ROLES;
        }
        // preInit runs before init with the same key and channel; the null last argument to init
        // passes no push secret.
        UMConfigure.preInit(context, key, CHANNEL_NAME);
        UMConfigure.init(context, key, CHANNEL_NAME, UMConfigure.DEVICE_TYPE_PHONE, null);
        Log.d(TAG, "init umeng... use key=" + key);
        // This read has no default, while the later read defaults to "none", so sign-in is skipped
        // for a missing name but appRun still reports one.
        String userName = SPUtils.getInstance("user_name").getString("userName");
        Log.d(TAG, "init umeng...userName=" + userName);
        if (!TextUtils.isEmpty(userName)) {
            MobclickAgent.onProfileSignIn(userName);
        }
        // 首先需要设置页面统计模式为手动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        String name = SPUtils.getInstance("user_name").getString("userName", "none");
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("userName", name);
        UmengReport.reportEvent(Utils.getApp(), "appRun", hashMap);

        inited = true;
    }

    public static boolean isInit() {
        return inited;
    }

    private static String currentPage;
    private static Long currentPageStartTime;

    /**
     * Replaces any page still being timed without reporting it.
     */
    public static void startEventPage(String currentId) {
        currentPage = currentId;
        currentPageStartTime = System.currentTimeMillis();
    }

    /**
     * Reports only when id matches the page last started. The state is cleared first, so a second
     * end call for the same id reports nothing. Duration is whole seconds by integer division:
     * 4500 ms gives 4, and anything under 1000 ms gives 0.
     */
    public static void endEventPage(String id) {
        if (currentPageStartTime != null && StringUtils.equals(currentPage, id)) {
            long currentTimeMillis = System.currentTimeMillis();

            String name = SPUtils.getInstance("user_name").getString("userName", "none");
            long duration = (currentTimeMillis - currentPageStartTime) / 1000;
            currentPage = null;
            currentPageStartTime = null;
            // The same fields plus the end timestamp are also packed into one JSON string, sent
            // under key beside the flat entries.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userName", name);
                jsonObject.put("url", id);
                jsonObject.put("time", currentTimeMillis);
                jsonObject.put("duration", duration);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("userName", name);
            hashMap.put("url", id);
            hashMap.put("duration", duration);
            hashMap.put("key", jsonObject.toString());
            UmengReport.reportEvent(Utils.getApp(), "page_load_duration", hashMap);
        }
    }

}
