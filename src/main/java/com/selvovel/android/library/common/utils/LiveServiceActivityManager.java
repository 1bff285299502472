package com.selvovel.android.library.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-assistance screens that are open, so that all can be closed at once (when the login
 * token is refused).
 */
public class LiveServiceActivityManager {
    private static final LiveServiceActivityManager INSTANCE = new LiveServiceActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static LiveServiceActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void popAllActivitys() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
