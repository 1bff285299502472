/*
 * Stores recording and upload settings, the last user name and a one-time jump flag in the private
 * SharedPreferences file glxss_arise. Each setter opens a new editor and calls commit, which
 * writes to disk synchronously on the calling thread. Each getter reads with a default, so a value
 * that was never saved comes back as that default. The getters and setters pair up through the
 * private key constants.
 */
package com.selbelia.arise.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selbelia.arise.http.ConstantData;
import com.selbelia.crm.common.utils.CommonUtils;

/**
 * 类描述：保存存储数据到sharePreferences
 */
public class MyPreferences {
    private static final String FILENAME = "glxss_arise";
    private static final String KEY_BIT = "bit";
    /**
     * Despite its name, this key backs setAllViewState and getAllViewState. The Wi-Fi upload flag
     * uses KEY_ISWIFI instead.
     */
    private static final String KEY_WIFI = "allview";
    private static final String KEY_ISWIFI = "iswifi";
    private static final String KEY_SERVER = "server";

    private static final String KEY_FPS = "fps";
    private static final String KEY_BUTTON = "button";

    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_TIME = "time";


    //记住用户名，下次直接加载
    private static final String KEY_USER_NAME = "user";

    //只保存一次跳转界面
    private static final String KEY_JUMP = "jump";

    public static void setBitRate(Context context, int bitRate) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_BIT, bitRate);
        editor.commit();
    }

    public static int getBitRate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Before any setBitRate call this reads 2000, and it also gives 2000 on the null branch.
        return preferences != null ? preferences.getInt(KEY_BIT, 2000) : 2000;
    }

    public static void setWifiUploadState(Context context, boolean wifiUploadState) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_ISWIFI, wifiUploadState);
        editor.commit();
    }

    public static boolean getWifiUploadState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Reads true when nothing has been stored. False comes only from a stored false or from
        // the null branch.
        return preferences != null ? preferences.getBoolean(KEY_ISWIFI, true) : false;
    }

    public static void setServer(Context context, String ServerString) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SERVER, ServerString);
        editor.commit();
    }

    /**
     * The CRM server entry is looked up through getServerConfig on every read, even when a server
     * is already stored, because the default is computed before getString runs.
     */
    public static String getServer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Until setServer stores a value: the live server of the CRM server entry, else ConstantData.JAVA_SERVER_URL.
        String entry = CommonUtils.getServerConfig(context).getStrLiveServerUrl();
        // The null branch returns "", not the server default used when the key is unset.
        return preferences != null ? preferences.getString(KEY_SERVER, TextUtils.isEmpty(entry) ? ConstantData.JAVA_SERVER_URL : entry) : "";
    }

    public static void setAllViewState(Context context, boolean allViewState) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_WIFI, allViewState);
        editor.commit();
    }

    public static boolean getAllViewState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Unset reads true, the same default as the Wi-Fi upload flag.
        return preferences != null ? preferences.getBoolean(KEY_WIFI, true) : false;
    }

    public static void setButtonIndex(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_BUTTON, i);
        editor.commit();
    }

    /**
     * This getter and the resolution, fps and time index getters all read 0 until their setter has
     * stored a value.
     */
    public static int getButtonIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getInt(KEY_BUTTON, 0) : 0;
    }

    public static void setResolutionIndex(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_RESOLUTION, i);
        editor.commit();
    }

    public static int getResolutionIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getInt(KEY_RESOLUTION, 0) : 0;
    }

    /**
     * 保存fps选项
     *
     * @param context 共享参数Context，用来获取preferences
     * @param i       获取到fps值
     */
    public static void setFpsIndex(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_FPS, i);
        editor.commit();
    }

    public static int getFpsIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getInt(KEY_FPS, 0) : 0;
    }

    public static void setTimeIndex(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_TIME, i);
        editor.commit();
    }

    public static int getTimeIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getInt(KEY_TIME, 0) : 0;
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // An unset user name reads as "".
        return preferences != null ? preferences.getString(KEY_USER_NAME, "") : "";
    }

    /**
     * Only false is ever written under KEY_JUMP, and no method here writes true. Once closed,
     * isJump stays false until the app's data is cleared.
     */
    public static void closeJump(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_JUMP, false);
        editor.commit();
    }

    /**
     * Reads true until closeJump has run once.
     */
    public static boolean isJump(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getBoolean(KEY_JUMP, true) : true;
    }
}
