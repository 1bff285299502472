/*
 * Base RxJava observer for HTTP calls that may hold a LoadingDialog, hiding it when a value, an
 * error or completion arrives, and showing a toast with the message on error. Subclasses that
 * override onNext, onError or onComplete need to call super to keep the dialog handling.
 */
package com.selbelia.crm.common.utils;

import android.util.Log;

import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseHttpRxObserver<T> implements Observer {
    private static final String TAG = "BaseHttpRxObserver";

    private LoadingDialog mLoadingDialog;

    public BaseHttpRxObserver() {
        mLoadingDialog = null;
    }

    public BaseHttpRxObserver(LoadingDialog dialog) {
        mLoadingDialog = dialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.isShowing();
        }
        onStart(d);
    }

    /**
     * Hook for subclasses, run from onSubscribe with the Disposable they can keep to cancel the
     * request.
     */
    public void onStart(Disposable d) {
    }

    @Override
    public void onNext(Object t) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }


    @Override
    public void onError(Throwable e) {
        ToastTool.showShortBigToast(SanyCrmApplication.getInstance(), "接口错误：" + e.getMessage());
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete: ");
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }

}
