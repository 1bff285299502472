/*
 * Posts a satisfaction evaluation as a JSON body to the userpoint/evaluation endpoint using plain
 * OkHttp instead of the Rx API service. The raw response text goes to the IDataCallBack set
 * through setEvaluateView. Both outcomes reach that callback on OkHttp's background thread, not
 * the main thread, so UI work in it has to be posted back. destory runs the base cleanup and then
 * clears the callback, after which results are dropped.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.retrofit.RetrofitClient;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.Logutil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatePresenter extends BasePresenter {

    public IDataCallBack evaluateView;

    public void setEvaluateView(IDataCallBack evaluateView) {
        this.evaluateView = evaluateView;
    }

    @Override
    public void destory() {
        super.destory();
        if (evaluateView != null) {
            evaluateView = null;
        }
    }

    public void getEvaluateInfo(Context context, List<String> idList, int satisfaction, String sessionId, int type, int UserType) {
        // The stored login token travels as a "token" request header rather than in the body.
        String token = BaseDataInfoUtil.getToken(context);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url = RetrofitClient.getBaseUrl() + "userpoint/evaluation";
        // Example: for idList ["a","b"], satisfaction 5 and type 1, the body holds satisfaction 5,
        // stateS 1, the sessionId, pointTypeId set to UserType, and listid ["a","b"].
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("satisfaction", satisfaction);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("stateS", type);
            JSONArray jsonArray = new JSONArray();
            for (String id : idList) {
                jsonArray.put(id);
            }
            jsonObject.put("pointTypeId", UserType);
            jsonObject.put("listid", jsonArray);
            Logutil.d("jsonObject: " + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            if (evaluateView != null) {
                // Code 102 marks both JSON-building and network failures from this method.
                evaluateView.onError(102, e.getMessage());
            }
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", token)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.d("onFailure: " + e.getMessage());
                if (evaluateView != null) {
                    evaluateView.onError(102, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so error bodies are passed to
                // onSuccess as well. string() reads the whole body at once.
                String resStr = response.body().string();
                Logutil.d("onResponse: " + resStr);
                if (evaluateView != null) {
                    evaluateView.onSuccess(resStr);
                }
            }
        });
    }
}
