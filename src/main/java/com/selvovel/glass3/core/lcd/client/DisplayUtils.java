/*
 * Helpers that look up a display by id, build a Presentation window on it showing one given view
 * at a fixed size, and dismiss such a presentation. createPresentation first detaches the view
 * from any current parent and sets it as content. On releases before API 30 it can then retype the
 * window as an overlay, and it finishes by sizing the window and making it non-focusable. Failures
 * are logged instead of thrown, and callers get null or simply nothing happens.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvovel.android.library.common.utils.LogUtil;

/**
 * 屏幕显示相关工具类
 */
public class DisplayUtils {

    private static final String TAG = DisplayUtils.class.getSimpleName();

    /**
     * 根据 displayId 获取虚拟屏
     *
     * @param displayId id
     */
    public static Display getVirtualDisplay(Context context, int displayId) {
        // Goes through the application context, so the lookup does not depend on the caller's
        // activity; a missing DisplayManager or an id with no matching display yields null.
        DisplayManager displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        Display display = null;
        if (displayManager != null) {
            display = displayManager.getDisplay(displayId);
        }
        return display;
    }

    /**
     * Convenience overload that always asks for the overlay window type by passing isOverlay as
     * true.
     */
    public static Presentation createPresentation(Context context, View view, Display display, int width, int height) {
        return createPresentation(context, view, display, width, height, true);
    }

    /**
     * 创建presentation
     *
     * @param context 上下文
     * @param view    被显示的 view
     * @param display 备选屏幕
     * @param width   宽
     * @param height  高
     * @return 创建出来的 presentation
     */
    public static Presentation createPresentation(Context context, View view, Display display, int width, int height, boolean isOverlay) {
        Presentation presentation = null;
        if (display != null) {
            try {
                // The presentation is built on the application context rather than on the context
                // the caller passed in.
                presentation = new GlxssPresentation(context.getApplicationContext(), display);

                // A view can have only one parent, so setContentView would throw
                // IllegalStateException if the view were still attached elsewhere; it is detached
                // first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                view.setBackgroundColor(Color.rgb(0x01, 0x01, 0x01));
                presentation.setContentView(view);

                // Overlay window types need the draw-over-other-apps permission. From API 26 on,
                // apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT. From API 30 a
                // presentation's window context refuses any type but its own, so it keeps that.
                if (isOverlay && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    Window window = presentation.getWindow();
                    if (window != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                    }
                }

                // The window attributes are read, changed and written back. Width and height are
                // in pixels, and assigning FLAG_NOT_FOCUSABLE on its own replaces any flags
                // already set, so the window does not take input focus.
                WindowManager.LayoutParams attributes = presentation.getWindow().getAttributes();
                attributes.width = width;
                attributes.height = height;
                attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                presentation.getWindow().setAttributes(attributes);
            } catch (WindowManager.InvalidDisplayException ex) {
                LogUtil.e(TAG, "Couldn't show presentation!  Display was removed in " +
                        "the meantime.", ex);
            }
        }
        // Null when no display was given; otherwise the caller still has to call show() on the
        // result.
        return presentation;
    }


    /**
     * 销毁presentation
     *
     * @param presentation
     */
    public static void destroyPresentation(Presentation presentation) {
        // A null presentation is ignored. Any exception from dismiss is printed and swallowed, so
        // teardown code that calls this keeps going.
        if (presentation != null) {
            LogUtil.d(TAG, "Dismissing presentation because the current route no longer "
                    + "has a presentation display.");
            try {
                presentation.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
