package com.selbelia.crm.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.interfaces.IWaitParent;

/**
 * Asks whether to go on: confirm calls the dispatch's dialogDispatch; cancel closes the question and,
 * when finishOnCancel is set, finishes the parent screen too.
 */
public class DispatchDialog extends AlertDialog {

    public DispatchDialog(Context context, String title, String content, final IDialogDispatch dispatch,
                          final IWaitParent parent, final boolean finishOnCancel) {
        super(context);
        setTitle(title);
        setMessage(content);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, which) -> dispatch.dialogDispatch());
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, which) -> {
            if (finishOnCancel) {
                parent.activityFinish();
            }
        });
    }
}
