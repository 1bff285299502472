/*
 * Adds a loading dialog on top of the activity tracking in BaseNoRequestObserver. show first
 * records the request, then on the main thread opens a LoadingDialog over the top activity if none
 * exists yet and an activity name was captured. hide stops tracking and removes the dismiss
 * listener before dismissing, so closing the dialog in code never runs onDismiss. A dismissal that
 * reaches onDismiss may cancel the request.
 */
package com.selbelia.crm.transparentService.data;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.data.interf.CancelRequestCallback;
import com.selbelia.crm.transparentService.data.interf.ILoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class BaseDialogRequestObserver extends BaseNoRequestObserver implements DialogInterface.OnDismissListener {
    /**
     * Created at most once per observer and never reset to null, so later show calls on the same
     * instance open no new dialog.
     */
    private ILoadingDialog mLoadingDialog;

    @Override
    public void show(CancelRequestCallback cancelRequestCallback, Disposable disposable, boolean destroyOnActivityOnDestroyed, boolean onDialogHideCancelRequest) {
        super.show(cancelRequestCallback, disposable, destroyOnActivityOnDestroyed, onDialogHideCancelRequest);
        AndroidSchedulers
                .mainThread()
                .scheduleDirect(() -> {
                    if (mLoadingDialog == null && ApplicationUtils.getTopActivity() != null && !TextUtils.isEmpty(showActivityName)) {
                        mLoadingDialog = new LoadingDialog(ApplicationUtils.getTopActivity());
                        mLoadingDialog.setOnDismissListener(BaseDialogRequestObserver.this);
                        mLoadingDialog.show();
                    }
                });
    }

    @Override
    public void hide() {
        super.hide();
        AndroidSchedulers
                .mainThread()
                .scheduleDirect(() -> {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.setOnDismissListener(null);
                        mLoadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDialogHideCancelRequest) {
            // The request is cancelled only when the caller asked for it; super.hide then just
            // stops lifecycle tracking, because the dialog is already closing.
            cancelRequest();
        }
        super.hide();
    }
}
