/*
 * Wraps one private SharedPreferences file, looked up through the application singleton on every
 * call, with typed getters and savers plus helpers for an auto-arrival marker, per-sign-type track
 * periods and a trace gathering flag. Writes use apply, so they are queued asynchronously rather
 * than committed before the method returns. The auto-arrival marker holds a single id, so
 * recording a new one replaces the old.
 */
package com.selbelia.crm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selbelia.crm.common.SanyCrmApplication;

public class PreferenceUtils {
    public static final String TAG = "PreferenceUtils";

    /**
     * 自动签到
     */
    private static final String AUTO_ARRIVAL_KEY = "a_arrival";
    /**
     * 轨迹信息
     */
    private static final String TRACK_TIME_SUFFIX = "track_";
    /**
     * 轨迹时间段
     */
    private static final String TRACK_PERIOD_SUFFIX = "period_";

    /**
     * 轨迹采集服务启动状态
     */
    private static final String TRACE_GATHER_START = "trace_gather";

    private static void saveString(String key, String val) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, val);
        editor.apply();
    }

    private static String getString(String key) {
        SharedPreferences sp = getSharedPreferences();
        return sp.getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        return SanyCrmApplication.getInstance().getApplicationContext()
                .getSharedPreferences("SYIm", Context.MODE_PRIVATE);
    }


    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }


    public static long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    /**
     * 是否已显示过自动签到
     *
     * @param arrivalId 结点id
     * @return 是否显示过
     */
    public static boolean hasShowAutoArrival(String arrivalId) {
        // True only when a non-empty id matches the last one saved by setAutoArrival; a
        // never-saved key reads as null and never matches.
        String id = getString(AUTO_ARRIVAL_KEY);
        return !TextUtils.isEmpty(arrivalId) && arrivalId.equals(id);
    }

    /**
     * 记录已显示自动签到
     *
     * @param arrivalId 结点Id
     */
    public static void setAutoArrival(String arrivalId) {
        saveString(AUTO_ARRIVAL_KEY, arrivalId);
    }

    public static long getTrackPeriod(String signType, boolean isRemove) {
        // The key is the period prefix plus signType, so signType "in" reads "period_in"; an
        // absent key gives 0.
        long time = getLong(TRACK_PERIOD_SUFFIX + signType, 0);
        // With isRemove the value is read first and then the key is deleted, so the call works as
        // a one-time take.
        if (isRemove) {
            try {
                getSharedPreferences().edit().remove(TRACK_PERIOD_SUFFIX + signType).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 保存轨迹时间段
     *
     * @param signType
     * @param time
     */

    public static void setTrackPeriod(String signType, long time) {
        // Uses the same prefixed key that getTrackPeriod reads and removes.
        saveLong(TRACK_PERIOD_SUFFIX + signType, time);
    }

    public static boolean needTraceGatherStart() {
        // Defaults to false when the flag was never saved.
        return getBoolean(TRACE_GATHER_START, false);
    }

    public static void setTraceGatherStatus(boolean value) {
        saveBoolean(TRACE_GATHER_START, value);
    }

}
