/*
 * Submits knowledge base entries to the server in three ways. addZhiShiKuInfo and addKnowledgeJson
 * build a JSON body by hand and post it with a fresh OkHttpClient and a token header, so their
 * callbacks run on OkHttp's background thread rather than the main thread. addKnowledgeBase goes
 * through the shared API service with RxJava and delivers on the main thread. Results of
 * addZhiShiKuInfo and addKnowledgeBase go to addZhiShikuView, while addKnowledgeJson reports to
 * the callback its caller passes in. On the OkHttp paths, 102 marks a network error and, in
 * addZhiShiKuInfo, 101 marks a parse or other exception.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.bean.ResponseData;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;
import com.selbelia.glcrm.net.retrofit.RetrofitClient;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.Logutil;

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

public class ZhiShiKuPresenter extends BasePresenter {

    /**
     * Receives the outcome of addZhiShiKuInfo and addKnowledgeBase; once destory clears it, their
     * results are dropped.
     */
    private IDataCallBack addZhiShikuView;

    public void setAddZhiShikuView(IDataCallBack addZhiShikuView) {
        this.addZhiShikuView = addZhiShikuView;
    }

    @Override
    public void destory() {
        super.destory();
        if (addZhiShikuView != null) {
            this.addZhiShikuView = null;
        }
    }

    public void addZhiShiKuInfo(Context context, String mediaIds,
                                String knowledgeCategory, String categoryLevel1Name,
                                String categoryLevel2Name, String title, String summary,
                                String source,int weight,int submitter ,String sessionId) {
        // A new client is built per call, so no connection pool or settings are shared with the
        // Retrofit service; only the base URL is taken from RetrofitClient.
        OkHttpClient client = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "knowledge/save";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // org.json's put removes the key when the value is null, so a null String argument
            // leaves that field out of the body; weight and submitter are always sent as numbers.
            jsonObject.put("mediaIds", mediaIds);
            jsonObject.put("knowledgeCategory", knowledgeCategory);
            jsonObject.put("categoryLevel1Name", categoryLevel1Name);
            jsonObject.put("categoryLevel2Name", categoryLevel2Name);
            jsonObject.put("title", title);
            jsonObject.put("summary", summary);
            jsonObject.put("source", source);
            jsonObject.put("weight", weight);
            jsonObject.put("submitter", submitter);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only logged, so the request still goes out with whatever fields were
        // added before the failing put.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", BaseDataInfoUtil.getToken(context))
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.d("onFailure: " + e.getMessage());
                //失败回调
                IDataCallBack view = addZhiShikuView;
                if (view != null) {
                    view.onError(102, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory; it sits outside the try, so an
                // IOException here leaves onResponse without any view callback.
                String thread = response.body().string();
                try {
                    Type type = new TypeToken<ResponseData>() {
                    }.getType();
                    ResponseData responseData = new Gson().fromJson(thread, type);
                    // Server code 0 means success, and the view then gets the server message; any
                    // other code goes to onError with the server's own code and message. If
                    // parsing yields null, the else branch throws a NullPointerException, which
                    // the catch reports as 101.
                    if (responseData != null && responseData.getCode() == 0) {
                        //成功回调
                        if (addZhiShikuView != null) {
                            addZhiShikuView.onSuccess(responseData.getMessage());
                        }
                    } else {
                        //非成功回调
                        if (addZhiShikuView != null) {
                            addZhiShikuView.onError(responseData.getCode(), responseData.getMessage());
                        }
                    }
                } catch (Exception e) {
                    //出现异常回调
                    if (addZhiShikuView != null) {
                        addZhiShikuView.onError(101, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends the same fields as addZhiShiKuInfo minus weight, submitter and sessionId, through the
     * API service. A null body or any failure reaches addZhiShikuView as onError with code 0 and
     * an empty message, and onFinish is left empty.
     */
    public void addKnowledgeBase(Context context, String mediaIds,
                                String knowledgeCategory, String categoryLevel1Name,
                                String categoryLevel2Name, String title, String summary,
                                String source) {
        PresenterManger.getApiService(context)
                .addKnowledgeBase(mediaIds, knowledgeCategory, categoryLevel1Name, categoryLevel2Name, title, summary, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context){
                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            //成功回调
                            if (addZhiShikuView != null) {
                                addZhiShikuView.onSuccess(data);
                            }
                        } else {
                            //失败回调
                            if (addZhiShikuView != null) {
                                addZhiShikuView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        if (addZhiShikuView != null) {
                            addZhiShikuView.onError(0, "");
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
     * Posts to historysession/findById and hands the raw response text to the caller's callBack
     * without parsing it; because OkHttp calls onResponse for any HTTP status, a server error body
     * also arrives through onSuccess.
     */
    public void addKnowledgeJson(Context context, String sessionId , String title,
                                 String knowledgeCategory, String summary,
                                 String isOpen, String tagIds, String historySessionId,
                                 String weight, IDataCallBack callBack) {
        BaseDataInfoUtil.getToken(context);
        OkHttpClient client = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "historysession/findById";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("title", title);
            jsonObject.put("knowledgeCategory", knowledgeCategory);
            jsonObject.put("summary", summary);
            jsonObject.put("isOpen", isOpen);
            // Drops the final character, expecting a trailing comma: "3,5," becomes "3,5". An
            // empty tagIds makes substring throw StringIndexOutOfBoundsException, and a null
            // tagIds throws NullPointerException; the JSONException catch handles neither, so the
            // method throws before any request is made.
            jsonObject.put("tagIds", tagIds.substring(0,tagIds.length()-1));//最后一个逗号不能加
            jsonObject.put("historySessionId", historySessionId);
            jsonObject.put("weight", weight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", BaseDataInfoUtil.getToken(context))
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //状况回调-异常
                Logutil.d("onFailure: " + e.getMessage());
                //失败回调
                if (callBack != null) {
                    // A network failure reports code 102 with the exception message; callBack is a
                    // parameter, so destory does not affect it.
                    callBack.onError(102, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String thread = response.body().string();
                Logutil.d("onResponse: " + thread);
                if (callBack != null) {
                    callBack.onSuccess(thread);
                }
            }
        });
    }
}
