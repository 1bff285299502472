/*
 * Adds a fixed set of headers and the stored login token to each outgoing OkHttp request before
 * passing it down the chain. intercept delegates to enCode, which logs the method and the
 * non-token query parameters, then has buildRequest rebuild the request, keeping GET as it is and
 * rebuilding every other method as a POST. The Context is held only so buildRequest can read the
 * token on each call.
 */
package com.selbelia.glcrm.net.interceptor;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.Logutil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    private static final String TAG = "Interceptor";
    private Context context;

    public RequestInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        return enCode(chain);
    }

    private Response enCode(Chain chain) throws IOException {

        //获得原始请求对象
        Request request = chain.request();
        //获得请求方法
        String method = request.method();
        HttpUrl url = request.url();
        Logutil.e(TAG, method + "-----");

        //获取GET请求中的参数
        Iterator<String> iterator = url.queryParameterNames().iterator();
        // Gathered only for logging; when a name repeats, queryParameter returns its first value,
        // so later values do not appear here.
        JsonObject jsonObject = new JsonObject();
        while (iterator.hasNext()) {//获取GET请求中的参数并且封装到JSONObject中
            String key = iterator.next();
            //token为请求公有的参数，所以这里不想获取
            if (!key.equals("token")) {
                String value = url.queryParameter(key);
                jsonObject.addProperty(key, value);
                Logutil.e(TAG, "name-----" + key);
                Logutil.e(TAG, "value------" + value);
            }
        }
        Logutil.e(TAG, jsonObject.toString());

        //请求对象构建
        request = method.equals("GET") ? buildRequest(null, url, request) : buildRequest(request.body() != null ? request.body() : new FormBody.Builder().build(), url, request);
        Logutil.e(TAG, request.toString());

        HttpUrl.Builder builder = url.newBuilder();
        clearAllParams(builder, url);
        return chain.proceed(request);
    }


    private Request buildRequest(RequestBody newFormBody, HttpUrl url, Request request) {
        String token = BaseDataInfoUtil.getToken(context);
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside these.
        Request.Builder tokenRequest = request.newBuilder()
                .addHeader("Content-Encoding", "application/json")
                .addHeader("user-source", "com.selbelia.glcrm/app")
                .addHeader("Accept-Encoding", "*")
                .addHeader("User-Agent", "Mozilla/4.0")
                .addHeader("Connection", "close")
                .addHeader("token", token)
                .url(url);
        return newFormBody == null ? tokenRequest.build() : tokenRequest.post(newFormBody).build();
    }


    /**
     * HttpUrl is immutable, so this strips non-token parameters only from the given builder and
     * leaves url itself unchanged.
     */
    private void clearAllParams(HttpUrl.Builder builder, HttpUrl url) {
        Set<String> set = url.queryParameterNames();
        for (String key : set) {
            if (!key.equals("token")) {
                builder.removeAllQueryParameters(key);
            }
        }
    }

}
