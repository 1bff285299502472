/*
 * Receives one wrapped response from an RxJava stream and shows, then hides, a loading dialog on
 * the hosting activity. A code of 1 hands the payload to handlerResult. Any other code, a thrown
 * exception or a stream error becomes a message that subclasses may claim through handlerError
 * before a large toast shows it.
 */
package com.selbelia.crm.http;

import android.content.Context;

import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T> implements Observer<BaseHttpResponse<T>> {

    private Context context;
    private boolean showLoading;

    /**
     * With no context, no dialog is ever shown or hidden, since showLoading stays false and null
     * fails the BaseActivity check.
     */
    public HttpObserver() {
    }

    public HttpObserver(Context context) {
        this(context, true);
    }

    public HttpObserver(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        showLoadingDialog();
    }

    @Override
    public void onNext(BaseHttpResponse<T> t) {
        try {
            hideLoadingDialog();
            if (t.getCode() == 1) {
                handlerResult(t.getData());
            }else {
                onError(t.getMessage());
            }
        } catch (Exception e) {
            // An exception from handlerResult is caught here, so subclass failures reach the error
            // path with the dialog already hidden.
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoadingDialog();
        onError(e.getMessage());
    }

    /**
     * Left empty because onNext and onError already dismiss the dialog.
     */
    @Override
    public void onComplete() {
    }

    private void hideLoadingDialog() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        if (showLoading) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoadingDialog();
            }
        }
    }

    private void onError(String message) {
        if (handlerError(message)) {
            return;
        }
        ToastTool.showShortBigToast(message);
    }

    protected boolean handlerError(String message) {
        return false;
    }

    protected abstract void handlerResult(T t);

}
