/*
 * Reports whether the device has an active network, choosing the API by platform level.
 */
package com.selbelia.crm.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtil {

    /**
     * 检查网络连接是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // On Android 6.0 and later, having capabilities for the active network counts as
        // connected. Earlier versions require the legacy NetworkInfo to exist and report
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return connMgr.getNetworkCapabilities(connMgr.getActiveNetwork()) != null; }

    else {
        // 判null
        if (connMgr == null) {
            return false;
        }

        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    }
}
