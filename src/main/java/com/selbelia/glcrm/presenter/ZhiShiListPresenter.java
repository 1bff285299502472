/*
 * Loads knowledge base data and work order details for the knowledge screens, with each request
 * reporting to its own public IDataCallBack field. getZhiShiListInfo goes through the shared API
 * service with RxJava and delivers on the main thread. The other three build requests with a fresh
 * OkHttpClient, so their callbacks run on OkHttp's background thread. Those OkHttp paths share a
 * convention: 102 for a network failure, the server's code and message for a non-zero code, 101
 * for a parse or other exception, and onComplete at the end of every path. destory nulls all four
 * fields, so any response that arrives afterwards is dropped.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.glcrm.bean.GongDanDetailBean;
import com.selbelia.glcrm.bean.KnowDetailBean;
import com.selbelia.glcrm.bean.KnowListBean;
import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.bean.ResponsePage;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;
import com.selbelia.glcrm.net.retrofit.RetrofitClient;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.Logutil;
import com.selbelia.glcrm.util.SerializeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiShiListPresenter extends BasePresenter {
    /**
     * These fields are public as well as settable. recommendKnowView gets getKnowRecommendInfo
     * results, zhishiListView gets the list, zhishiDetailView gets a knowledge entry, and
     * gongdanDetailView gets a work order.
     */
    public IDataCallBack recommendKnowView;
    public IDataCallBack zhishiListView;
    public IDataCallBack zhishiDetailView;
    public IDataCallBack gongdanDetailView;

    public void setRecommendKnowView(IDataCallBack recommendKnowView) {
        this.recommendKnowView = recommendKnowView;
    }

    public void setZhishiListView(IDataCallBack zhishiListView) {
        this.zhishiListView = zhishiListView;
    }

    public void setZhishiDetailView(IDataCallBack zhishiDetailView) {
        this.zhishiDetailView = zhishiDetailView;
    }
    public void setGongdanDetailView(IDataCallBack gongdanDetailView) {
        this.gongdanDetailView = gongdanDetailView;
    }

    @Override
    public void destory() {
        super.destory();
        if (zhishiListView != null) {
            this.zhishiListView = null;
        }
        if (zhishiDetailView != null) {
            this.zhishiDetailView = null;
        }
        if (gongdanDetailView != null) {
            this.gongdanDetailView = null;
        }
        if (recommendKnowView != null) {
            this.recommendKnowView = null;
        }
    }

    /**
     * GETs the work order by appending workOrderId to workorder/info/; the view receives the
     * parsed GongDanDetailBean as a whole, not only its data.
     */
    public void getGongDanDetail(Context context,String workOrderId) {
        OkHttpClient client = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "workorder/info/" + workOrderId;
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.d("onFailure: " + e.getMessage());
                // The local copy guards against destory nulling the field between the check and
                // the two calls.
                IDataCallBack view = gongdanDetailView;
                if (view != null) {
                    view.onError(102,e.getMessage());
                    view.onComplete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String thread = response.body().string();
                try {
                    Type type = new TypeToken<GongDanDetailBean>() {
                    }.getType();
                    GongDanDetailBean vo = new Gson().fromJson(thread, type);
                    // Code 0 is success. A null parse result falls into the else branch, where
                    // reading vo.code throws and the catch turns it into a 101 error.
                    if (vo != null && vo.code == 0) {
                        //成功回调
                        if (gongdanDetailView != null) {
                            gongdanDetailView.onSuccess(vo);
                        }
                    } else {
                        //非成功回调
                        if (gongdanDetailView != null) {
                            gongdanDetailView.onError(vo.code, vo.msg);
                        }
                    }
                } catch (Exception e) {
                    //出现异常回调
                    if (gongdanDetailView != null) {
                        gongdanDetailView.onError(101,e.getMessage());
                    }
                } finally {
                    // finally makes onComplete run once after success, server error or exception
                    // alike.
                    if (gongdanDetailView != null) {
                        gongdanDetailView.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Passes all twelve filter, sort and paging strings in order to getKnowListInfo and gives
     * zhishiListView the raw String body; there is no onComplete for this request because onFinish
     * is empty.
     */
    public void getZhiShiListInfo(
            Context context,
            String keywords,
            String productTeamId,
            String appModel,
            String processState,
            String tagId,
            String checkFlg,
            String beginTime,
            String endTime,
            String orderBy,
            String sortType,
            String begNum,
            String numPerPage) {

        PresenterManger.getApiService(context)
                .getKnowListInfo(keywords,
                        productTeamId,
                        appModel,
                        processState,
                        tagId,
                        checkFlg,
                        beginTime,
                        endTime,
                        orderBy,
                        sortType,
                        begNum,
                        numPerPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context) {
                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            //成功回调
                            if (zhishiListView != null) {
                                zhishiListView.onSuccess(data);
                            }
                        } else {
                            //失败回调
                            if (zhishiListView != null) {
                                zhishiListView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        if (zhishiListView != null) {
                            // Failures and a null body both arrive as code 0 with an empty
                            // message.
                            zhishiListView.onError(0, "");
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

    public void getKnowRecommendInfo(
            Context context,
            String productTeamId,
            String appModel,
            String userid,
            String head,
            String num,
            String begNum) {

        // Uses a fresh OkHttpClient, so none of the Retrofit client's settings apply; only the
        // base URL is shared.
        OkHttpClient client = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "knowledge/AppRecommendList";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The keys do not follow the parameter names: productTeamId is sent as
            // categoryNameOne, appModel as categoryNameTwo, userid as appStatus, head as
            // readCount, num as page and begNum as limit. A null argument drops its key, since
            // org.json's put removes the mapping for null.
            jsonObject.put("categoryNameOne", productTeamId);
            jsonObject.put("categoryNameTwo", appModel);
            jsonObject.put("appStatus", userid);
            jsonObject.put("readCount", head);
            jsonObject.put("page", num);
            jsonObject.put("limit", begNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException is only printed, and the request is still sent with the fields put so
        // far.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (recommendKnowView != null) {
                    recommendKnowView.onError(102, e.getMessage());
                    recommendKnowView.onComplete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String thread = response.body().string();
                try {
                    // The TypeToken keeps the generic argument, so Gson builds a ResponsePage
                    // whose page is a KnowListBean rather than a raw map.
                    Type type = new TypeToken<ResponsePage<KnowListBean>>() {
                    }.getType();
                    ResponsePage<KnowListBean> responseData = new Gson().fromJson(thread, type);
                    // getPage is read before the null check below, so a null parse result throws
                    // here and the catch reports it as code 101.
                    KnowListBean knowListBean=responseData.getPage();
                    if (responseData != null && responseData.getCode() == 0) {
                        //成功回调
                        if (recommendKnowView != null) {
                            // On success the view gets only the page, not the ResponsePage wrapper
                            // with its code and message.
                            recommendKnowView.onSuccess(knowListBean);
                        }
                    } else {
                        //非成功回调
                        if (recommendKnowView != null) {
                            //非成功回调
                            if (recommendKnowView != null) {
                                recommendKnowView.onError(responseData.getCode(), responseData.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    //出现异常回调---解析异常、空指针
                    if (recommendKnowView != null) {
                        recommendKnowView.onError(101, e.getMessage());
                    }
                } finally {
                    // Runs after success, server error or exception, so onComplete follows every
                    // outcome of a received response.
                    if (recommendKnowView != null) {
                        recommendKnowView.onComplete();
                    }
                }
            }
        });
    }

    /**
     * GETs knowledge/info/ followed by knowledgeId, with the token header, and logs the URL and
     * the raw response; on success the whole KnowDetailBean is passed on.
     */
    public void getKnowDetailInfo(Context context, String knowledgeId) {
        OkHttpClient client = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "knowledge/info/" + knowledgeId;
        Log.d(ZhiShiListPresenter.class.getSimpleName(),"url:"+url);
        Request request = new Request.Builder()
                .addHeader("token", BaseDataInfoUtil.getToken(context))
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //状况回调-异常
                Logutil.d("onFailure: " + e.getMessage());
                //失败回调
                if (zhishiDetailView != null) {
                    zhishiDetailView.onError(102, e.getMessage());
                    zhishiDetailView.onComplete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String thread = response.body().string();
                try {
                    Log.d(ZhiShiListPresenter.class.getSimpleName(),"onResponse:"+thread);
                    // The body is parsed with SerializeUtil rather than Gson directly; code 0 is
                    // success, and any other code goes to onError with the bean's code and msg.
                    KnowDetailBean knowDetailBean = SerializeUtil.fromJson(thread, KnowDetailBean.class);
                    // A null bean falls into the else branch, where reading its code throws and
                    // the catch reports 101.
                    if (knowDetailBean != null && knowDetailBean.code == 0) {
                        //成功回调
                        if (zhishiDetailView != null) {
                            zhishiDetailView.onSuccess(knowDetailBean);
                        }
                    } else {
                        //非成功回调
                        if (zhishiDetailView != null) {
                            //非成功回调
                            zhishiDetailView.onError(knowDetailBean.code, knowDetailBean.msg);
                        }
                    }
                } catch (Exception e) {
                    //出现异常回调---解析异常、空指针
                    if (zhishiDetailView != null) {
                        zhishiDetailView.onError(101, e.getMessage());
                    }
                } finally {
                    // Runs once after any outcome of a received response, and onFailure calls
                    // onComplete itself, so every path ends with exactly one onComplete while the
                    // view is set.
                    if (zhishiDetailView != null) {
                        zhishiDetailView.onComplete();
                    }
                }
            }
        });
    }

}
