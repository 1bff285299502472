/*
 * Fetches knowledge info through the shared Retrofit service and passes the reply string to one
 * view callback set beforehand. Once destory has cleared that callback, replies are dropped.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ProductOrgnizePresenter extends BasePresenter {


    /**
     * Must be set before getKnowledgeInfo is called. While it is null, every reply path skips
     * delivery.
     */
    private IDataCallBack productOrgnizeView;
    public void setProductOrgnizeView(IDataCallBack productOrgnizeView) {
        this.productOrgnizeView = productOrgnizeView;
    }

    @Override
    public void destory() {
        super.destory();
        // Clearing the field after the base cleanup makes a reply that arrives later get dropped
        // instead of reaching the old view.
        if(productOrgnizeView != null)productOrgnizeView = null;
    }

    public void getKnowledgeInfo(Context context){
        // Takes no arguments besides context. It runs the request on io, delivers on the main
        // thread, and maps both a null body and any failure to onError(0, "").
        Observable<String> observable = PresenterManger.getApiService(context).getNewKnowLedgeInfo();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context){
                    @Override
                    public void onSuccess(String cacheData) {
                        if (cacheData != null) {
                            if (productOrgnizeView != null) {
                                productOrgnizeView.onSuccess(cacheData);
                            }
                        } else {
                            if (productOrgnizeView != null) {
                                productOrgnizeView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {
                        if (productOrgnizeView != null) {
                            productOrgnizeView.onError(0, "");
                        }
                    }

                    @Override
                    public void onStart(Disposable d) {
                        // Passes the subscription to BasePresenter's addDisposable as soon as the
                        // request starts.
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

}
