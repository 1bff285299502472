/*
 * Loads the search screen's data through the shared API service: the product team list, the model
 * numbers for one product team, the tag list, and the search result itself. Each request is
 * subscribed on the IO scheduler and observed on the Android main thread. Each request has its own
 * IDataCallBack field, which the screen must set through the matching setter before calling, and a
 * null field means the outcome is silently dropped. Every subscription's Disposable is handed to
 * the inherited addDisposable, and destory clears two of the four view fields.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.selbelia.glcrm.bean.ModelNumListBean;
import com.selbelia.glcrm.bean.ProductTeamListBean;
import com.selbelia.glcrm.bean.TagListBean;
import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.bean.ResponseData;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchPresenter extends BasePresenter {
    /**
     * Each of these four fields is the only receiver for one request: tagView for getTagInfo,
     * productTeamView for getProducTeamListInfo, modelNumView for getModelNumberListInfo, and
     * searchView for getSearchResult.
     */
    private IDataCallBack tagView;
    private IDataCallBack productTeamView;
    private IDataCallBack modelNumView;
    private IDataCallBack searchView;

    public void setTabView(IDataCallBack view){
        this.tagView = view;
    }
    public void setProductTeamView(IDataCallBack view){
        this.productTeamView = view;
    }
    public void setModelNumView(IDataCallBack view){
        this.modelNumView = view;
    }
    public void setSearchView(IDataCallBack view){
        this.searchView = view;
    }

    @Override
    public void destory() {
        // The parent cleanup runs first, then only tagView and searchView are nulled, so results
        // for those two requests that arrive later reach no view; productTeamView and modelNumView
        // keep their references.
        super.destory();
        if (tagView != null) {
            this.tagView = null;
        }
        if (searchView != null) {
            this.searchView = null;
        }
    }
    /**
     * Sends the five filters unchanged to the service's getSearchResult and passes the raw String
     * body to searchView; unlike the list requests, this one signals onComplete from every branch,
     * including onFinish.
     */
    public void getSearchResult(Context context,String keywords,String productTeamId,String appModel,String tagId,String checkFlg){

        PresenterManger.getApiService(context)
                .getSearchResult(keywords,productTeamId,appModel,tagId,checkFlg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context) {
                    @Override
                    public void onSuccess(String data) {
                        // A null body is treated as a failure with code 0 and an empty message.
                        if (data != null) {
                            //成功回调
                            if (searchView != null) {
                                searchView.onSuccess(data);
                                searchView.onComplete();
                            }
                        } else {
                            //失败回调
                            if (searchView != null) {
                                searchView.onError(0, "");
                                searchView.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        if (searchView != null) {
                            // Only this request forwards the error message from the
                            // ResponeThrowable; the other three requests report an empty string.
                            searchView.onError(0, e.getErrorMsg());
                            searchView.onComplete();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (searchView != null) {
                            searchView.onComplete();
                        }
                    }

                    @Override
                    public void onStart(Disposable mDisposable) {
                        // Registers the subscription through the inherited addDisposable, the same
                        // step every request in this class takes.
                        addDisposable(mDisposable);
                    }
                });
    }
    /**
     * Fetches all product teams with no parameters; on success productTeamView receives the
     * unwrapped list from data.getData(), not the ResponseData wrapper.
     */
    public void getProducTeamListInfo(Context context){
        PresenterManger.getApiService(context)
                .getProducTeamListInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResponseData<List<ProductTeamListBean>>>(context){
                    @Override
                    public void onSuccess(ResponseData<List<ProductTeamListBean>> data) {
                        if (data != null) {
                            //成功回调
                            if (productTeamView != null) {
                                productTeamView.onSuccess(data.getData());
                            }
                        } else {
                            //失败回调
                            if (productTeamView != null) {
                                productTeamView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        if (productTeamView != null) {
                            // Network or server failures are reported as code 0 with an empty
                            // message, the same as a null response, so the view cannot tell them
                            // apart.
                            productTeamView.onError(0, "");
                        }
                    }

                    @Override
                    public void onStart(Disposable mDisposable) {
                        addDisposable(mDisposable);
                    }

                    // Left empty, so for this request the view gets onSuccess or onError but never
                    // onComplete.
                    @Override
                    public void onFinish() {

                    }
                });
    }
    /**
     * Fetches the model numbers that belong to one product team, passing productTeamId straight
     * through; results go to modelNumView in the same shape as the product team list.
     */
    public void getModelNumberListInfo(Context context, String productTeamId){

        PresenterManger.getApiService(context)
                .getModelNumberListInfo(productTeamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResponseData<List<ModelNumListBean>>>(context){
                    @Override
                    public void onSuccess(ResponseData<List<ModelNumListBean>> data) {
                        if (data != null) {
                            //成功回调
                            if (modelNumView != null) {
                                modelNumView.onSuccess(data.getData());
                            }
                        } else {
                            //失败回调
                            if (modelNumView != null) {
                                modelNumView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        if (modelNumView != null) {
                            modelNumView.onError(0, "");
                        }
                    }

                    @Override
                    public void onStart(Disposable mDisposable) {
                        addDisposable(mDisposable);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Fetches the tag list and hands tagView the unwrapped list; failure handling matches the
     * other two list requests, with code 0 and an empty message.
     */
    public void getTagInfo(Context context) {

        PresenterManger.getApiService(context)
                .getTagListInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResponseData<List<TagListBean>>>(context){
                    @Override
                    public void onSuccess(ResponseData<List<TagListBean>> data) {
                        if (data != null) {
                            //成功回调
                            if (tagView != null) {
                                tagView.onSuccess(data.getData());
                            }
                        } else {
                            //失败回调
                            if (tagView != null) {
                                tagView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        if (tagView != null) {
                            tagView.onError(0, "");
                        }
                    }

                    @Override
                    public void onStart(Disposable mDisposable) {
                        addDisposable(mDisposable);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public void getTagInfo(Context context, String value) {
    }
}
