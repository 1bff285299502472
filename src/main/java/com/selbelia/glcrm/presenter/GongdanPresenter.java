/*
 * Loads a work-order list filtered by organization, role, user, state and accept flag through the
 * shared API service and relays the raw JSON string to the callback set with setGongDanListView.
 * The request runs on the RxJava io scheduler and is observed on the Android main thread, and its
 * Disposable goes to the base class through addDisposable. destory runs the base cleanup and then
 * clears the callback, so later results are dropped.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;
import android.util.Log;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GongdanPresenter extends BasePresenter {
 /**
  * Must be set before getGongDanList is called, because it is read when the response arrives.
  */
 private IDataCallBack gongDanListView;
 public void setGongDanListView(IDataCallBack gongDanListView){
     this.gongDanListView=gongDanListView;
    }

    @Override
    public void destory() {
        super.destory();
        if (gongDanListView!=null) {
            gongDanListView=null;
        }
    }

    public void getGongDanList(Context context, String orgId, String roleId, String userId, String state, String acceptFlag) {
        PresenterManger.getApiService(context).gongDanListInfo(orgId,roleId,userId,state,acceptFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context) {
                    @Override
                    public void onSuccess(String jsonData) {
                        // The raw payload is written to both the Android log and LogUtil before it
                        // is checked or dispatched.
                        Log.i("GongdanPresenter",jsonData);
                        LogUtil.i("getGongDanList"+jsonData);

                        if (jsonData != null) {
                            if (gongDanListView != null) {
                                gongDanListView.onSuccess(jsonData);
                            }
                        } else {
                            if (gongDanListView != null) {
                                gongDanListView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        // Failure details are not forwarded. The view sees only onError(0, ""),
                        // the same as for a null payload.
                        if (gongDanListView != null) {
                            gongDanListView.onError(0, "");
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


}
