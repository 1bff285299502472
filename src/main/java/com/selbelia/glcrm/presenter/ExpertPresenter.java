/*
 * Fetches expert-related lists (filtered rankings, paged rankings, online experts, recommendations
 * and time filters) through the shared API service and relays each raw JSON string to one of three
 * IDataCallBack fields. Every request runs on the RxJava io scheduler, is observed on the Android
 * main thread, and registers its Disposable with the base class through addDisposable. Callers
 * must set the matching view with its setter before issuing a request, because each observer reads
 * the field at delivery time and silently drops the result when it is null. destory runs the base
 * cleanup and then nulls all three fields.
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

public class ExpertPresenter extends BasePresenter {

    /**
     * Receives results from both getExpertRankInfo overloads, onLineExpertList and
     * recommendExpertList. A screen that issues several of these through one presenter gets them
     * all on the same callback.
     */
    private IDataCallBack expertRankView;
    /**
     * Only getTimeFilterList reports here.
     */
    private IDataCallBack timeFilterView;
    /**
     * Only getRecommendExpertList reports here; recommendExpertList goes to expertRankView
     * instead.
     */
    private IDataCallBack recommendExpertView;

    /**
     * Setters only store the callback, so they can be called again at any time to redirect later
     * responses.
     */
    public void setRecommendExpertView(IDataCallBack recommendExpertView) {
        this.recommendExpertView = recommendExpertView;
    }

    public void setExpertRankView(IDataCallBack expertRankView) {
        this.expertRankView = expertRankView;
    }

    public void setTimeFilterView(IDataCallBack timeFilterView) {
        this.timeFilterView = timeFilterView;
    }

    @Override
    public void destory() {
        // Base cleanup runs first. Because the fields are nulled afterwards, any response that
        // still arrives finds no view and is discarded.
        super.destory();
        if (expertRankView != null) {
            expertRankView = null;
        }
        if (timeFilterView != null) {
            timeFilterView = null;
        }
        if (recommendExpertView != null) {
            recommendExpertView = null;
        }
    }


    /**
     * 查询专家排行榜
     *
     * @param context
     * @param title
     * @param shlCode
     * @param qryType
     * @param btyp
     * @param year
     */
    public void getExpertRankInfo(Context context, String title, String shlCode, String qryType, String btyp, String year) {
        // The five string filters are passed straight to getExpertRankList. None is checked here,
        // so null or empty values reach the API service as given.
        PresenterManger.getApiService(context).getExpertRankList(title, shlCode, qryType, btyp, year)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context) {
                    @Override
                    public void onSuccess(String jsonData) {
                        // expertRankView is read when the response arrives, not when the request
                        // starts, so setting or clearing it in between decides who receives the
                        // result.
                        if (jsonData != null) {
                            if (expertRankView != null) {
                                expertRankView.onSuccess(jsonData);
                            }
                        } else {
                            if (expertRankView != null) {
                                expertRankView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        // The failure's message is discarded here and in every other onFailure of
                        // this class. Each failure reaches the view as onError(0, ""), the same as
                        // a null payload.
                        if (expertRankView != null) {
                            expertRankView.onError(0, "");
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart(Disposable d) {
                        // Hands the subscription to the base class as soon as it starts, before
                        // any response, so it is registered even while the request is still in
                        // flight.
                        addDisposable(d);
                    }
                });
    }

    /**
     * 排行榜分页查询
     * @param context
     * @param page
     * @param size
     */
    public void getExpertRankInfo(Context context,int page,int size){
        // Overload that queries the ranking endpoint by page and size instead of by filters. Both
        // numbers are passed through unchanged.
        PresenterManger.getApiService(context).ranking(page,size).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverCallBack<String>(context) {
            @Override
            public void onSuccess(String jsonData) {
                if (jsonData!=null) {
                    if (expertRankView!=null) {
                        expertRankView.onSuccess(jsonData);
                    }
                } else {
                    if (expertRankView!=null) {
                        expertRankView.onError(0,"");
                    }
                }
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                if (expertRankView!=null) {
                    expertRankView.onError(0,"");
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


    /**
     * 获取时间筛选列表
     *
     * @param context
     * @param businessTypeId
     * @param roleId
     * @param orgId
     * @param userId
     */
    public void getTimeFilterList(Context context, String businessTypeId, String roleId, String orgId, String userId) {
        // Four identifier strings select the time filter options. The result goes to
        // timeFilterView instead of expertRankView.
        PresenterManger.getApiService(context).timeFilter(businessTypeId, roleId, orgId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context) {
                    @Override
                    public void onSuccess(String jsonData) {
                        // The same null-payload rule as the ranking queries applies: null becomes
                        // onError(0, "") on timeFilterView.
                        if (jsonData != null) {
                            if (timeFilterView != null) {
                                timeFilterView.onSuccess(jsonData);
                            }
                        } else {
                            if (timeFilterView != null) {
                                timeFilterView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        if (timeFilterView != null) {
                            timeFilterView.onError(0, "");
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

    /**
     * 查询在线专家列表
     *
     * @param context
     */
    public void onLineExpertList(Context context) {
        // Takes no filters, so it needs only a context. Results share expertRankView with the
        // ranking queries.
        PresenterManger.getApiService(context).onLineExpertList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverCallBack<String>(context) {
            @Override
            public void onSuccess(String jsonData) {
                if (jsonData != null) {
                    if (expertRankView != null) {
                        expertRankView.onSuccess(jsonData);
                    }
                } else {
                    if (expertRankView != null) {
                        expertRankView.onError(0, "");
                    }
                }
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                if (expertRankView != null) {
                    expertRankView.onError(0, "");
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


    public void getRecommendExpertList(Context context, String _openId,String departmentId,String roleId,String userId) {
        // _openId is passed as the first argument, followed by the department, role and user ids.
        // Results go to recommendExpertView.
        PresenterManger.getApiService(context).getRecommendExpertListInfo(_openId, departmentId, roleId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context) {
                    @Override
                    public void onSuccess(String jsonData) {
                        if (jsonData != null) {
                            if (recommendExpertView != null) {
                                recommendExpertView.onSuccess(jsonData);
                            }
                        } else {
                            if (recommendExpertView != null) {
                                recommendExpertView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        if (recommendExpertView != null) {
                            recommendExpertView.onError(0, "");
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

    /**
     * 推荐专家列表
     * @param context
     * @param orgId
     * @param roleId
     */
    public void recommendExpertList(Context context, String orgId, String roleId){
        // Recommendation query by organization and role only. Unlike getRecommendExpertList, it
        // reports to expertRankView.
        PresenterManger.getApiService(context).recommendExpertList(orgId,roleId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverCallBack<String>(context) {
            @Override
            public void onSuccess(String jsonData) {
                if (jsonData!=null) {
                    if (expertRankView!=null) {
                        expertRankView.onSuccess(jsonData);
                    }
                } else {
                    if (expertRankView!=null) {
                        expertRankView.onError(0,"");
                    }
                }
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                if (expertRankView!=null) {
                    expertRankView.onError(0,"");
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
