package com.selbelia.glcrm.util;

import android.content.Context;

import com.selbelia.glcrm.bean.LoginBean;

/**
 * The signed-in user as the expert screens know it, kept in the preferences file "user_info": the
 * CRM sign-in writes its token (JWTAuth) and user name there, the expert backend's sign-in its
 * token, role type and user id, and a call the expert that was chosen.
 */
public class BaseDataInfoUtil {
    public static final String FILE = "user_info";
    public static final String TOKEN = "token";
    public static final String TYPE = "type";
    public static final String USER_ID = "userId";
    private static final String SANY_TOKEN = "JWTAuth";
    private static final String IM_NAME = "userName";
    private static final String EXPER_USER_ID = "experUserId";
    private static final String EXPER_USER_NAME = "experUserName";

    private static String get(Context context, String key) {
        return new SharedPrefUtil(context, FILE).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        SharedPrefUtil prefs = new SharedPrefUtil(context, FILE);
        prefs.putString(key, value);
        prefs.apply();
    }

    /**
     * Keeps the expert backend's sign-in (LoginPresenter.login's reply): its token, the role type and
     * the user id.
     *
     * @return false when the reply holds no sign-in
     */
    public static boolean putLogin(Context context, String loginJson) {
        LoginBean login = SerializeUtil.fromJson(loginJson, LoginBean.class);
        if (login == null || login.code != 0 || login.data == null) {
            return false;
        }
        SharedPrefUtil prefs = new SharedPrefUtil(context, FILE);
        prefs.putString(TOKEN, login.data.token);
        prefs.putString(TYPE, login.data.type);
        prefs.putString(USER_ID, login.data.userId);
        prefs.apply();
        return true;
    }

    /** The expert backend's token ("" before its sign-in). */
    public static String getToken(Context context) {
        return get(context, TOKEN);
    }

    /** The role: Role.worker, Role.expert or Role.eccWorker. */
    public static String getType(Context context) {
        return get(context, TYPE);
    }

    public static String getUserId(Context context) {
        return get(context, USER_ID);
    }

    /** The CRM sign-in's token. */
    public static String getSanyToken(Context context) {
        return get(context, SANY_TOKEN);
    }

    /** The CRM user name, which is also the user's IM name. */
    public static String getImName(Context context) {
        return get(context, IM_NAME);
    }

    public static String getExperUserId(Context context) {
        return get(context, EXPER_USER_ID);
    }

    public static void putExperUserId(Context context, String userId) {
        put(context, EXPER_USER_ID, userId);
    }

    public static String getExperUserName(Context context) {
        return get(context, EXPER_USER_NAME);
    }

    public static void putExperUserName(Context context, String userName) {
        put(context, EXPER_USER_NAME, userName);
    }
}
