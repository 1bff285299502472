package com.selbelia.crm.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.dialog.CustomProgressDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;

/**
 * The one wait dialog shown while a screen loads: showDialog opens it (closing an earlier one),
 * both work from any thread.
 */
public class WaitTool {
    private static CustomProgressDialog dialog;
    /** Counts the dismissals, so that a show still on its way to the screen's thread is dropped by a dismissal meanwhile. */
    private static int dismissals;

    public static CustomProgressDialog showDialog(Context context, String msg) {
        return showDialog(context, msg, null);
    }

    public static synchronized CustomProgressDialog showDialog(Context context, String msg, IWaitParent parent) {
        if (!(context instanceof Activity) && ApplicationUtils.getTopActivity() != null) {
            // callers that hold only the application mean the screen on top: a dialog needs one
            context = ApplicationUtils.getTopActivity();
        }
        if (Looper.myLooper() != Looper.getMainLooper() && context instanceof Activity) {
            // screens also open it from their request threads: it is shown on the screen's thread
            Activity screen = (Activity) context;
            int asked = dismissals;
            screen.runOnUiThread(() -> {
                synchronized (WaitTool.class) {
                    if (asked == dismissals) {
                        showDialog(screen, msg, parent);
                    }
                }
            });
            return null;
        }
        dismissDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        dialog = CustomProgressDialog.createDialog(context, parent, 0);
        if (msg != null) {
            dialog.setMessage(msg);
        }
        dialog.show();
        return dialog;
    }

    /** For the slow calls: the dialog can't be cancelled by touching outside it. */
    public static synchronized CustomProgressDialog showLongDialog(Context context, String msg, IWaitParent parent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // from a request thread it is shown on the main thread, so the flag below reaches the dialog
            int asked = dismissals;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (WaitTool.class) {
                    if (asked == dismissals) {
                        showLongDialog(context, msg, parent);
                    }
                }
            });
            return null;
        }
        CustomProgressDialog d = showDialog(context, msg, parent);
        if (d != null) {
            d.setCanceledOnTouchOutside(false);
        }
        return d;
    }

    public static synchronized void dismissDialog() {
        final CustomProgressDialog d = dialog;
        dialog = null;
        dismissals++;
        if (d != null) {
            // to the main looper, not the dialog's view: a view posted to from a request thread before its first
            // frame can drop the post, and the dialog then stays; one a destroyed screen took along is left alone
            new Handler(Looper.getMainLooper()).post(() -> {
                if (d.getWindow().getDecorView().getParent() != null) {
                    d.cancelDismiss();
                }
            });
        }
    }
}
