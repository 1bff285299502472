package com.selbelia.glcrm.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The expert screens that are open, in the order they opened.
 */
public class AppActivityManager {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void attach(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void detach(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
