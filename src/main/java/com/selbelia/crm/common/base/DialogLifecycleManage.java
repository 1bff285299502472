/*
 * Closes a dialog when the activity class that was on top at construction is destroyed. The
 * manager takes over the dialog's dismiss listener and registers a lifecycle callback, which the
 * dialog's dismiss or a matching destroy removes again.
 */
package com.selbelia.crm.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.selbelia.crm.baidu.ApplicationUtils;

public class DialogLifecycleManage implements DialogInterface.OnDismissListener {
    Dialog mDialog;
    DialogInterface.OnDismissListener mOnDismissListener;
    String showActivityName;

    public DialogLifecycleManage(Dialog dialog) {
        mDialog = dialog;
        mDialog.setOnDismissListener(this);
        showActivityName = ApplicationUtils.getTopActivityName();
        ApplicationUtils.addOnActivityShowHide(mClientLifecycleCallbacks);
    }

    /**
     * Set the caller's listener here, because setting one on the dialog directly would replace
     * this manager and leave the callback registered.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss(dialog);
        ApplicationUtils.removeOnActivityShowHide(mClientLifecycleCallbacks);
    }


    ApplicationUtils.ClientLifecycleCallbacks mClientLifecycleCallbacks = new ApplicationUtils.ClientLifecycleCallbacks() {

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compares class names, so destroying any instance of that activity class closes the
            // dialog.
            if (showActivityName.equals(activity.getClass().getName())) {
                mDialog.dismiss();
                ApplicationUtils.removeOnActivityShowHide(this);
            }
        }


    };

}
