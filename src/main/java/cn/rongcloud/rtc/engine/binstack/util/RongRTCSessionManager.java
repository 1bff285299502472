/*
 * Persists small string, long and boolean settings in one private SharedPreferences file, held in
 * a static field that every instance shares. The file is opened by init or, on the first put or
 * get, from RongRTCContext.appContext. One of the two must be available first, since every read
 * and write goes straight to that field. Reads fall back to "", false or 0 when a key is absent.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rtc.engine.context.RongRTCContext;

/**
 * @Description:音视频库配置
 */
public class RongRTCSessionManager {

    private static final String RONGRTC_SETTIONS = "RONGRTC_SETTIONS";

    //网络探测
    public static final String SNIFFER_RESULT = "SNIFFER_RESULT";

    // 网络探测时间
    public static final String SNIFFER_TIME = "SNIFFER_TIME";

    //相机探测
    public static final String CMP_RESULT = "CMP_RESULT";
    // 相机探测时间
    public static final String CMP_TIME = "CMP_TIME";


    /**
     * Static, so a file opened by init is seen both by the singleton and by any instance built
     * with the public constructor.
     */
    private static android.content.SharedPreferences sharedPreferences;

    private final String TAG = RongRTCSessionManager.class.getSimpleName();

    private static final RongRTCSessionManager sessionManager = new RongRTCSessionManager();

    public RongRTCSessionManager() {

    }

    public static RongRTCSessionManager getInstance() {
        return sessionManager;
    }

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences
                (RONGRTC_SETTIONS, Context.MODE_PRIVATE);
    }


    /**
     * Writes with commit, which stores synchronously before returning. Its success flag is
     * discarded, and the caller gets back the value it passed in.
     */
    public String put(String key, String value) {
        inspect();
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        return value;
    }

    /**
     * The Long is unboxed for putLong, so it must not be null.
     */
    public long put(String key, Long value) {
        inspect();
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
        return value;

    }

    public boolean put(String key, Boolean value) {
        inspect();
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return value;
    }


    /**
     * Reads the preference twice, once for the log line and once for the return value.
     */
    public String getString(String key) {
        inspect();
        FinLog.i(TAG, "getString with key == " + key + "  &result == " + sharedPreferences
                .getString(key, ""));
        return sharedPreferences.getString(key, "");
    }

    public Boolean getBoolean(String key) {
        inspect();
        return sharedPreferences.getBoolean(key, false);
    }

    public Long getLong(String key) {
        inspect();
        return sharedPreferences.getLong(key, 0);
    }


    /**
     * Opens the file lazily only while the field is still null. Once set, by init or here, the
     * field is kept as it is.
     */
    private void inspect() {
        if (sharedPreferences == null && RongRTCContext.appContext != null) {
            sharedPreferences = RongRTCContext.appContext.getSharedPreferences
                    (RONGRTC_SETTIONS, Context.MODE_PRIVATE);
        }
    }

}
