/*
 * Sends work-order and historysession requests to the backend and hands each reply to an
 * IDataCallBack. Reads go through the shared Retrofit service from PresenterManger as RxJava
 * streams that run on the io scheduler and deliver on the main thread. Writes build a JSON body by
 * hand and post it with a new OkHttpClient, adding the stored token as a "token" header. Replies
 * go either to one of four view fields, which setters fill before a call and destory clears, or to
 * a callback passed straight into the method.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.glcrm.bean.HistorysessionuserSave;
import com.selbelia.glcrm.bean.ResponseId;
import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;
import com.selbelia.glcrm.net.retrofit.RetrofitClient;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.Logutil;
import com.selbelia.glcrm.util.SerializeUtil;

import io.reactivex.Observable;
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

public class HuiZhenPresenter extends BasePresenter {

    /**
     * Receives getHuiZhenJiLu results. It must be set before the call, because every reply path
     * checks it for null and drops the result when it is unset.
     */
    private IDataCallBack huizhenJiluView;
    public void setHuizhenJiluView(IDataCallBack huizhenJiluView) {
        this.huizhenJiluView = huizhenJiluView;
    }

    /**
     * Receives the outcome of addHuiZhenJilu2: getUserid() of the reply on success, or a code and
     * message on error.
     */
    private IDataCallBack addhuizhenView;
    public void setAddhuizhenView(IDataCallBack addhuizhenView) {
        this.addhuizhenView = addhuizhenView;
    }

    /**
     * Receives the outcome of upateRecorde, with the same success and error shapes as
     * addhuizhenView.
     */
    private IDataCallBack updateView;
    public void setUpdateView(IDataCallBack updateView) {
        this.updateView = updateView;
    }


    /**
     * Shared by getworkorderDetail and getHuizhenDetailInfo. A view that starts both gets both
     * replies through the same onSuccess and cannot tell from the callback which request answered.
     */
    private IDataCallBack huizhenDetailView;
    public void setHuizhenDetailView(IDataCallBack huizhenDetailView) {
        this.huizhenDetailView = huizhenDetailView;
    }

    /**
     * Runs the base cleanup first, then nulls each view field. Every reply handler here checks its
     * field before delivering, so a reply that arrives after this is dropped instead of reaching
     * the old view. Callbacks passed directly to checkWorkId, save or savePhone are not held in
     * fields and are not affected.
     */
    @Override
    public void destory() {
        super.destory();
        if(huizhenJiluView != null)huizhenJiluView = null;
        if(addhuizhenView != null)addhuizhenView = null;
        if(huizhenDetailView != null)huizhenDetailView = null;
        if(updateView != null)updateView = null;
    }

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Fetches the work-order detail for ticketid and type and routes it to huizhenDetailView. A
     * null body and any request failure both become onError(0, ""), so the view gets no cause for
     * the failure.
     */
    public void getworkorderDetail(Context context, String ticketid, String type){
        Observable<String> observable = PresenterManger.getApiService(context).getworkorderDetail(ticketid, type);
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // view may update UI directly inside them.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context){
                    @Override
                    public void onSuccess(String cacheData) {
                        if (cacheData != null) {
                            if (huizhenDetailView != null) {
                                huizhenDetailView.onSuccess(cacheData);
                            }
                        } else {
                            if (huizhenDetailView != null) {
                                huizhenDetailView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {
                        if (huizhenDetailView != null) {
                            huizhenDetailView.onError(0, "");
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

    /**
     * 获取视讯会议详情
     * @param context
     * @param id
     */
    public void getHuizhenDetailInfo(Context context, String id){
        // Follows the same flow as getworkorderDetail but asks by id alone, through the
        // one-argument getHuiZhenDetailInfo overload. Results also go to huizhenDetailView.
        Observable<String> observable = PresenterManger.getApiService(context).getHuiZhenDetailInfo(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context){
                    @Override
                    public void onSuccess(String cacheData) {
                        if (cacheData != null) {
                            if (huizhenDetailView != null) {
                                huizhenDetailView.onSuccess(cacheData);
                            }
                        } else {
                            if (huizhenDetailView != null) {
                                huizhenDetailView.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {
                        if (huizhenDetailView != null) {
                            huizhenDetailView.onError(0, "");
                        }
                    }

                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    /**
     * 查询工单号是否存在
     * @param context
     * @Title: checkWorkId
     */

    public void checkWorkId(Context context, String ticketid, IDataCallBack iDataCallBack) {
        // The reply goes to the callback passed in, not to a field, so destory does not cut it
        // off. A null callback discards the result.
        Observable<String> observable = PresenterManger.getApiService(context).checkWorkId(ticketid);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context){
                    @Override
                    public void onSuccess(String cacheData) {
                        if (cacheData != null) {
                            if (iDataCallBack != null) {
                                iDataCallBack.onSuccess(cacheData);
                            }
                        } else {
                            if (iDataCallBack != null) {
                                iDataCallBack.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {
                        if (iDataCallBack != null) {
                            iDataCallBack.onError(0, "");
                        }
                    }

                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 工單詳情添加会诊记录的接口，通信方式是OKHTTP
     * @param context
     * @param code
     * @param comment
     * @param crmTicketId
     * @param crmTicketData
     */
    public void addHuiZhenJilu2(Context context, String code, String comment, String crmTicketId, String crmTicketData) {
        String token = BaseDataInfoUtil.getToken(context);
        // Each call builds its own OkHttpClient rather than reusing the Retrofit client.
        OkHttpClient client = new OkHttpClient();
        // The path is appended to the base URL by plain string concatenation, so the base URL must
        // end with a slash. Otherwise "historysession" is glued onto its last segment.
        String url = RetrofitClient.getBaseUrl() + "historysession/save";
        JSONObject jsonObject = null;
        try {
            // If a put throws, the exception is only printed and the request still goes out with
            // the fields added before it.
            jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("comment", comment);
            jsonObject.put("crmTicketId", crmTicketId);
            jsonObject.put("crmTicketData", crmTicketData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The token header is read from BaseDataInfoUtil when the request is built, so a token
        // saved later is not picked up by calls already queued.
        Request request = new Request.Builder().url(url).post(body).addHeader("token", BaseDataInfoUtil.getToken(context)).build();
        Call call = client.newCall(request);
        // enqueue returns at once. OkHttp runs both callbacks on its own worker thread, not the
        // main thread, unlike the Rx methods above, so a view touching UI must switch threads
        // itself.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.d( "onFailure: " +  e.getMessage());
                // Transport failures such as no connection or a timeout map to code 102 with the
                // IOException message.
                if(addhuizhenView != null)addhuizhenView.onError(102, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string before
                // parsing.
                String result = response.body().string();
                try {
                    // The TypeToken keeps the generic ResponseId<String> type for Gson. A plain
                    // ResponseId.class would lose the String argument.
                    Type rowsType = new TypeToken<ResponseId<String>>() {}.getType();
                    ResponseId<String> response1 = new Gson().fromJson(result, rowsType);
                    // Server code 0 counts as success, and onSuccess gets getUserid() of the
                    // reply. Any other code is passed through, so a reply whose code is 500
                    // reaches onError(500, its msg).
                    if(response1 != null && response1.getCode() == 0){
                        if(addhuizhenView != null)addhuizhenView.onSuccess(response1.getUserid());
                    }else{
                        if(addhuizhenView != null)addhuizhenView.onError(response1.getCode(), response1.getMsg());
                    }
                }catch (Exception e){
                    // Parse errors and any other exception while handling the reply become code
                    // 101. That separates a bad reply (101) from a failed transport (102) and from
                    // a server error, which carries the server's own code.
                    if(addhuizhenView != null)addhuizhenView.onError(101, e.getMessage());
                }
            }
        });
    }

    /**
     * 更新结束时间
     * @param context
     * @param id
     * @param endTime
     */
    public void upateRecorde(Context context, String id, String endTime) {
        String token = BaseDataInfoUtil.getToken(context);
        OkHttpClient client = new OkHttpClient();
        // Posts id and endTime to historysession/updateEndTime. Request building and reply
        // handling match addHuiZhenJilu2, with results going to updateView instead.
        String url = RetrofitClient.getBaseUrl() + "historysession/updateEndTime";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().url(url).post(body).addHeader("token", BaseDataInfoUtil.getToken(context)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.d( "onFailure: " +  e.getMessage());
                if(updateView != null)updateView.onError(102, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    Type rowsType = new TypeToken<ResponseId<String>>() {}.getType();
                    ResponseId<String> response1 = new Gson().fromJson(result, rowsType);
                    if(response1 != null && response1.getCode() == 0){
                        // On code 0 the view receives getUserid() of the reply, as in
                        // addHuiZhenJilu2.
                        if(updateView != null)updateView.onSuccess(response1.getUserid());
                    }else{
                        if(updateView != null)updateView.onError(response1.getCode(), response1.getMsg());
                    }
                }catch (Exception e){
                    if(updateView != null)updateView.onError(101, e.getMessage());
                }
            }
        });
    }

    /**
     * Posts historySessionId, userId, username and joinedAt (taken from date) to
     * historysessionuser/save. Results go to the callback passed in rather than to a field.
     */
    public void save(Context context, String historysessionId, String userId, String userName, String date, String ims, IDataCallBack iDataCallBack) {
        String token = BaseDataInfoUtil.getToken(context);
        OkHttpClient client = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "historysessionuser/save";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("historySessionId", historysessionId);
            jsonObject.put("userId", userId);
            // The JSON key is the lowercase "username" even though the parameter is userName. The
            // key strings here are what the server receives.
            jsonObject.put("username", userName);
            jsonObject.put("joinedAt", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().url(url).post(body).addHeader("token", BaseDataInfoUtil.getToken(context)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.d( "onFailure: " +  e.getMessage());
                if(iDataCallBack != null)iDataCallBack.onError(102, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // Unlike the other posts in this presenter, the raw reply is logged before
                // parsing.
                Logutil.d( "onResponse: " +  result);
                try {
                    // Parsed with SerializeUtil into HistorysessionuserSave rather than Gson with
                    // a TypeToken. On code 0 the callback receives historySessionUserId.
                    HistorysessionuserSave response1 = SerializeUtil.fromJson(result, HistorysessionuserSave.class);
                    if(response1 != null && response1.code  == 0){
                        if(iDataCallBack != null)iDataCallBack.onSuccess(response1.historySessionUserId);
                    }else{
                        if(iDataCallBack != null)iDataCallBack.onError(response1.code, response1.msg);
                    }
                }catch (Exception e){
                    // Any exception while parsing or handling the reply is reported as code 101
                    // with the exception message.
                    if(iDataCallBack != null)iDataCallBack.onError(101, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取视讯会议会诊详情(getHuiZhenJiLu)
     * @param context
     * @param workOrderId
     * @param code
     */
    public void getHuiZhenJiLu(Context context, String workOrderId, String code, String subType, String crmId) {
        // Calls the four-argument getHuiZhenDetailInfo overload with workOrderId, code, subType
        // and crmId. The result goes to huizhenJiluView, not huizhenDetailView.
        Observable<String> observable = PresenterManger.getApiService(context).getHuiZhenDetailInfo(workOrderId, code, subType, crmId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context){
                    @Override
                    public void onSuccess(String cacheData) {
                        // String.valueOf turns a null reply into the text "null" for the log
                        // instead of throwing.
                        LogUtil.i(String.valueOf(cacheData));
                        // The branches are in the opposite order to the other Rx methods but
                        // behave the same: a null body gives onError(0, "").
                        if (cacheData == null) {
                            if (huizhenJiluView != null) {
                                huizhenJiluView.onError(0, "");
                            }
                        } else {
                            if (huizhenJiluView != null) {
                                huizhenJiluView.onSuccess(cacheData);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {
                        if (huizhenJiluView != null) {
                            huizhenJiluView.onError(0, "");
                        }
                    }

                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    /**
     * 调用上报电话记录接口
     */
    public void savePhone(Context context, String customerId, String customerName, String userName, String userId, IDataCallBack iDataCallBack) {
        // Posts customerId, customerName, userName and userId to telephonerecord/save. It sends
        // the same token header as the other posts.
        OkHttpClient client = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "telephonerecord/save";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("customerId", customerId);
            jsonObject.put("customerName", customerName);
            jsonObject.put("userName", userName);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().url(url).post(body).addHeader("token", BaseDataInfoUtil.getToken(context)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.d("onFailure: " + e.getMessage());
                if(iDataCallBack != null)iDataCallBack.onError(102, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    // Reuses HistorysessionuserSave only for its code and msg fields.
                    HistorysessionuserSave response1 = SerializeUtil.fromJson(result, HistorysessionuserSave.class);
                    if(response1 != null && response1.code  == 0){
                        // On code 0 the callback receives the integer 0 rather than any field of
                        // the reply, so success carries no data.
                        if(iDataCallBack != null)iDataCallBack.onSuccess(0);
                    }else{
                        if(iDataCallBack != null)iDataCallBack.onError(response1.code, response1.msg);
                    }
                }catch (Exception e){
                    // Parse and handling errors map to 101, matching the other OkHttp posts in
                    // this presenter.
                    if(iDataCallBack != null)iDataCallBack.onError(101, e.getMessage());
                }
            }
        });
    }
}
