package com.bribetix.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bribetix.engine.NetworkType;

public class NetworkUtils2 {

    /**
     * The NetworkType code of the active network: NONE without one.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NetworkType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.MOBILE_OTHER;
        }
    }

    /**
     * The SIM operator as a NetworkType SIM code, from the mobile country and network code.
     */
    public static int getSimState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return NetworkType.SIM_OTHER;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return NetworkType.SIM_CHINA_MOBILE;
            case "46001":
            case "46006":
                return NetworkType.SIM_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return NetworkType.SIM_CHINA_TELECOM;
            default:
                return NetworkType.SIM_OTHER;
        }
    }
}
