/*
 * Stand-in for UMeng analytics (its servers can't be had here): events and pages are recorded in
 * memory, in order, as "kind:name".
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final List<String> RECORDED = new ArrayList<>();

    private static synchronized void record(String entry) {
        RECORDED.add(entry);
    }

    /** What was reported so far. */
    public static synchronized List<String> recorded() {
        return new ArrayList<>(RECORDED);
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        record("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd:" + page);
    }

    public static void onEvent(Context context, String event) {
        record("event:" + event);
    }

    public static void onEventObject(Context context, String event, Map<String, Object> params) {
        record("event:" + event + (params == null ? "" : params.toString()));
    }

    public static void onProfileSignIn(String user) {
        record("signIn:" + user);
    }
}
