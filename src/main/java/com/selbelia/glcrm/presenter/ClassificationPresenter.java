/*
 * Loads first-level and second-level classification data through the shared API service and hands
 * the raw JSON string to a caller-supplied IDataCallBack. Each request is subscribed on the RxJava
 * io scheduler and observed on the Android main thread, so the callback runs on the UI thread.
 * When a request starts, its Disposable is passed to the base class through addDisposable. destory
 * runs the base cleanup first and then clears the callback field.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ClassificationPresenter extends BasePresenter {


    /**
     * Given at construction and reused for every getApiService lookup and for each
     * ObserverCallBack.
     */
    private Context context;
    /**
     * Cleared in destory. The request methods deliver to their own iDataCallBack parameter, which
     * the anonymous observers capture, rather than to this field.
     */
    private IDataCallBack iDataCallBack;

    public ClassificationPresenter(Context context){
        this.context=context;
    }

    /**
     * 一级分类
     * @param key
     * @param orgId
     * @param iDataCallBack
     */
    public void getClassificationParent(String key,String orgId,final IDataCallBack iDataCallBack){
        PresenterManger.getApiService(context).classificationParent(key,orgId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverCallBack<String>(context) {
            @Override
            public void onSuccess(String jsonData) {
                // A null payload is turned into onError(0, "") instead of being passed on. When
                // the callback itself is null, either outcome is dropped.
                if (jsonData!=null) {
                    if (iDataCallBack!=null) {
                        iDataCallBack.onSuccess(jsonData);
                    }
                } else {
                    if (iDataCallBack!=null) {
                        iDataCallBack.onError(0,"");
                    }
                }
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                if (iDataCallBack!=null) {
                    // Unlike the empty message used for a null payload, a failure forwards the
                    // message carried by the ExceptionHandle throwable, still with code 0.
                    iDataCallBack.onError(0,throwable.getErrorMsg());
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart(Disposable d) {
                // Registers the subscription with the base class as soon as it starts, before any
                // response arrives.
                addDisposable(d);
            }
        });
    }

    /**
     * 二级分类
     * @param key
     * @param orgId
     * @param qryType
     * @param iDataCallBack
     */
    public void getClassificationChild(String key,String orgId,String qryType,final IDataCallBack iDataCallBack){
        // Same pipeline as the first-level query, differing only in the API method and the added
        // qryType argument. Results go to this call's callback.
        PresenterManger.getApiService(context).classificationChild(key,orgId,qryType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverCallBack<String>(context) {
            @Override
            public void onSuccess(String jsonData) {
                if (jsonData!=null) {
                    if (iDataCallBack!=null) {
                        iDataCallBack.onSuccess(jsonData);
                    }
                } else {
                    if (iDataCallBack!=null) {
                        iDataCallBack.onError(0,"");
                    }
                }
            }
            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                if (iDataCallBack!=null) {
                    iDataCallBack.onError(0,throwable.getErrorMsg());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart(Disposable d) {
                addDisposable(d);
            }
        });
    }



    @Override
    public void destory() {
        super.destory();
        if (iDataCallBack!=null) {
            iDataCallBack=null;
        }
    }
}
