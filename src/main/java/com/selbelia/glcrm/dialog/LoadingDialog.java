package com.selbelia.glcrm.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The "loading" dialog the expert screens show while a request runs: the CRM's own.
 */
public class LoadingDialog {
    public static Dialog createLoadingDialog(Context context) {
        return new com.selbelia.crm.dialog.LoadingDialog(context);
    }
}
