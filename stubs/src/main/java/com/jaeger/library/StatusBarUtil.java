/*
 * Stand-in for com.jaeger.library.StatusBarUtil (com.jaeger.statusbarutil:library, refused by the
 * registry): lays the screen under the status bar and colours the bar as asked; a screen with an action
 * bar keeps its content below the bar, as the library's fitting root view does.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

public class StatusBarUtil {
    /** Default alpha of the translucent bar's black. */
    private static final int DEFAULT_ALPHA = 112;

    /** Content under a fully transparent status bar. */
    public static void setTransparent(Activity activity) {
        layOutUnderBar(activity).setStatusBarColor(Color.TRANSPARENT);
    }

    /** Content under a half-dark status bar. */
    public static void setTranslucent(Activity activity) {
        layOutUnderBar(activity).setStatusBarColor(Color.argb(DEFAULT_ALPHA, 0, 0, 0));
    }

    /** Dark status bar icons, for a light screen. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static Window layOutUnderBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            // Under an action bar the content is padded by the inset the bar's layout hands it (status bar + bar).
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), (v, insets) -> {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets.consumeSystemWindowInsets();
            });
        }
        return window;
    }
}
