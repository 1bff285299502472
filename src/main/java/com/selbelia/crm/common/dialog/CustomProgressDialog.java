package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbelia.crm.common.interfaces.IWaitParent;

/**
 * The wait dialog: a spinner and a message. Cancelling it (back key) tells its parent screen;
 * cancelDismiss closes it without telling.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView message;
    private IWaitParent parent;

    public CustomProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setText("加载中...");
        layout.addView(message);
        setContentView(layout);
        setOnCancelListener(d -> {
            if (parent != null) {
                parent.waitDialogCanced();
            }
        });
    }

    public static CustomProgressDialog createDialog(Context context, IWaitParent parent, int msgId) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.parent = parent;
        if (msgId != 0) {
            dialog.message.setText(msgId);
        }
        return dialog;
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    /** Closes the dialog without the cancel callback. */
    public void cancelDismiss() {
        parent = null;
        if (isShowing()) {
            dismiss();
        }
    }
}
