package com.selbelia.ThirdPartyComponent;

import android.content.Context;
import android.os.SystemClock;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 腾讯 bugly 错误日志收集
 */
public class TecentBugly {
    public static void initBugly(Context context) {
        // If no user name is stored, the report carries "-".
        SPUtils spUtils = SPUtils.getInstance("user_info");
        String userName = spUtils.getString("userName", "-");
        // The user data is put before initCrashReport runs.
        CrashReport.putUserData(Utils.getApp(), "user", userName);
        CrashReport.putUserData(Utils.getApp(), "BUILD_TIME", "202204151534");
        // This blocks the calling thread for 200 ms before crash reporting starts.
        SystemClock.sleep(200);
        CrashReport.initCrashReport(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

}
