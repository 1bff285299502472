/*
 * Observes endpoints that return a raw string with no status code, and decides success from the
 * text itself. Dialog changes are posted with runOnUiThread, so the callbacks may arrive on any
 * thread. Failures follow the same path as in the wrapped observer: handlerError may claim the
 * message, and otherwise a large toast shows it.
 */
package com.selbelia.crm.http;

import android.content.Context;

import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class SimpleHttpObserver implements Observer<String> {

    private Context context;
    private boolean showLoading;

    public SimpleHttpObserver() {
    }

    public SimpleHttpObserver(Context context) {
        this(context, true);
    }

    public SimpleHttpObserver(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        showLoadingDialog();
    }

    @Override
    public void onNext(String t) {
        try {
            hideLoadingDialog();
            // A substring match anywhere in the body decides success. A body containing ES_RETURN
            // goes to handlerResult whole, while a body containing none of the four markers is
            // itself passed on as the error message.
            if (t.contains("成功") ||
                    t.contains("ET_RESULT") ||
                    t.contains("ET_LIST") ||
                    t.contains("ES_RETURN")) {
                handlerResult(t);
            } else {
                onError(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoadingDialog();
        onError(e.getMessage());
    }

    @Override
    public void onComplete() {
        // Unlike the wrapped observer, completion also hides the dialog, which covers streams that
        // finish without emitting.
        hideLoadingDialog();
    }

    private void hideLoadingDialog() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(() -> ((BaseActivity) context).hideLoadingDialog());
        }
    }

    private void showLoadingDialog() {
        if (showLoading) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runOnUiThread(() -> ((BaseActivity) context).showLoadingDialog());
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

    protected abstract void handlerResult(String json);

}
