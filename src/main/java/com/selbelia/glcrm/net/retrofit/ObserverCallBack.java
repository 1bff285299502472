/*
 * Adapts an RxJava Observer to four abstract hooks: subscription goes to onStart, each item to
 * onSuccess, completion to onFinish, and errors to onFailure after ExceptionHandle converts them,
 * so onFinish does not run after an error.
 */
package com.selbelia.glcrm.net.retrofit;

import android.content.Context;
import android.util.Log;

import com.selbelia.glcrm.net.exception.ExceptionHandle;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ObserverCallBack<T> implements Observer<T> {

    public Context context;


    public ObserverCallBack(Context context) {
        this.context = context;
    }

    public abstract void onStart(Disposable d);

    public abstract void onFinish();

    public abstract void onSuccess(T t);

    public abstract void onFailure(ExceptionHandle.ResponeThrowable throwable);

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    public void onError(Throwable e) {
        ExceptionHandle.ResponeThrowable throwable = ExceptionHandle.handleException(e);
        // The converter's token-failure message is swapped for a prompt to log in again; any other
        // message passes to onFailure unchanged.
        if ("token验证失败".equals(throwable.message)) {
            throwable.message = "验证失败,请重新登录";
            onFailure(throwable);
        } else {
            onFailure(throwable);
        }
    }

    @Override
    public void onNext(T t) {
        Log.d("ObserverCallBack", "t:" + t.toString());
        onSuccess(t);
    }
}
