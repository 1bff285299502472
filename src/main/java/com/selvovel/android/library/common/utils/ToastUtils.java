package com.selvovel.android.library.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.selvovel.support.uvc.utils.UIThreadHelper;

/**
 * Short and long toasts from a text or a string resource, shown on the main thread whatever thread
 * asks.
 */
public class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(Context context, String message) {
        UIThreadHelper.runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showShort(Context context, int resId) {
        UIThreadHelper.runOnUiThread(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showShort(Context context, String message, int duration) {
        UIThreadHelper.runOnUiThread(() -> Toast.makeText(context, message, duration).show());
    }

    public static void showLong(Context context, String message) {
        UIThreadHelper.runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }
}
