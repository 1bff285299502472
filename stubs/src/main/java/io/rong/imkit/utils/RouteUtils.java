/*
 * Stand-in for RongCloud IMKit's RouteUtils: the app's conversation screens, started with the
 * conversation's target and title.
 */
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class RouteUtils {
    public static final String TARGET_ID = "targetId";
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TITLE = "title";
    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new HashMap<>();

    public enum RongActivityType {
        ConversationListActivity, ConversationActivity
    }

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        ACTIVITIES.put(type, activity);
    }

    public static void routeToConversationListActivity(Context context, String title) {
        start(context, new Intent().putExtra(TITLE, title), RongActivityType.ConversationListActivity);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, String title) {
        start(context, new Intent().putExtra(TARGET_ID, targetId).putExtra(CONVERSATION_TYPE, type.name())
                .putExtra(TITLE, title), RongActivityType.ConversationActivity);
    }

    private static void start(Context context, Intent intent, RongActivityType type) {
        Class<? extends Activity> activity = ACTIVITIES.get(type);
        if (activity == null) {
            return;
        }
        intent.setClass(context, activity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
