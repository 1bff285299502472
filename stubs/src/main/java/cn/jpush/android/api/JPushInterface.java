/*
 * Stand-in for the JPush SDK's JPushInterface (its native library and JPush's servers can't be had
 * here). It keeps what the app registers: whether push runs, the alias and the tags, and a
 * registration id made from the device's Android ID.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_ALIAS_RESULT = "cn.jpush.android.intent.ALIAS_RESULT";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    private static boolean initialized;
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static String getRegistrationID(Context context) {
        if (!initialized) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "jp" + (id == null ? "" : id);
    }

    /** Sets the alias; the result (0, done) reaches the app's JPushMessageReceiver as onAliasOperatorResult. */
    public static synchronized void setAlias(Context context, int sequence, String value) {
        alias = value;
        context.sendBroadcast(new android.content.Intent(ACTION_ALIAS_RESULT).setPackage(context.getPackageName())
                .putExtra("sequence", sequence).putExtra("errorCode", 0).putExtra("alias", value));
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias set last (null when none). */
    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> values) {
        tags.clear();
        tags.addAll(values);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> values) {
        tags.removeAll(values);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    /** The tags set now. */
    public static synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }
}
