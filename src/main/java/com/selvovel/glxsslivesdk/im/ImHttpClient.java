/*
 * Sends JSON requests to the IM server on one shared client and delivers each outcome to an
 * ImResultCallback on the main thread. init must run first: it creates the shared client and a
 * main-looper Handler once, and stores the base URL and app credentials that request reads.
 * request and requestWithToken both wrap the caller's JSON in the envelope from buildPayload and
 * enqueue the call. They then turn the reply into either a success string or a failure message and
 * code, posted through postSuccess or postFailure. cancelCalls walks the client's Dispatcher and
 * matches calls by the tag given at request time, and server certificates are checked by a trust
 * manager that defers to the platform's default trust store.
 */
package com.selvovel.glxsslivesdk.im;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selvovel.glxsslivesdk.http.HttpLogInterceptor;
import com.selvovel.glxsslivesdk.http.okhttp3.Call;
import com.selvovel.glxsslivesdk.http.okhttp3.Callback;
import com.selvovel.glxsslivesdk.http.okhttp3.Dispatcher;
import com.selvovel.glxsslivesdk.http.okhttp3.MediaType;
import com.selvovel.glxsslivesdk.http.okhttp3.OkHttpClient;
import com.selvovel.glxsslivesdk.http.okhttp3.Request;
import com.selvovel.glxsslivesdk.http.okhttp3.RequestBody;
import com.selvovel.glxsslivesdk.http.okhttp3.Response;
import com.selvovel.glxsslivesdk.im.interfaces.ImResultCallback;
import com.selvovel.logger.LLXLog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http client for the IM API; requests pass through a {@link HttpLogInterceptor}.
 */
public class ImHttpClient {

    /**
     * Chooses the builder branch a request takes; GET is the only value whose branch does not pass
     * the JSON body.
     */
    public enum HttpMethod2 {
        POST, GET, PUT, DELETE
    }

    /**
     * Created in init from the context's main looper; postSuccess and postFailure post every
     * callback through it, so callbacks run on the main thread and need init to have run.
     */
    private static Handler mainHandler;
    /**
     * Built by the first init call and reused by all later calls; it stays null until then, so
     * request, requestWithToken and cancelCalls depend on init.
     */
    protected static OkHttpClient client;
    private static final MediaType jsonMediaType = MediaType.b("application/json; charset=utf-8");
    /**
     * Server address plus the /api/v1 suffix, replaced by each init call; only request reads it.
     */
    private static String baseUrl;
    private static String appId;
    private static String appSecret;
    /**
     * Counter shared by every payload; buildPayload reads it and then increments it, so the first
     * envelope carries seqnum 0 and the next carries 1.
     */
    private static int seqNum = 0;

    /**
     * Logger that drops every message; init sets its level to BODY before attaching it to the
     * builder.
     */
    private static HttpLogInterceptor loggingInterceptor = new HttpLogInterceptor(new HttpLogInterceptor.Logger2() {
        @Override
        public void log(String message) {
            // Log output is discarded.
        }
    });

    /**
     * Only the first call builds the client and Handler, and later calls keep them and ignore the
     * new context. Every call still replaces baseUrl, appId and appSecret, so the latest values
     * apply to requests built afterwards. Returns the shared client.
     */
    protected static OkHttpClient init(Context context, String serverAddress, String appId, String appSecret) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            loggingInterceptor.setLevel(HttpLogInterceptor.LogLevel.BODY);
            client = builder
                    .a(15, TimeUnit.SECONDS)
                    .b(15, TimeUnit.SECONDS)
                    .c(15, TimeUnit.SECONDS)
                    .a(true)
                    .a(loggingInterceptor)
                    .sslSocketFactory(createSslSocketFactory(), new TrustAllManager())
                    .a();
            mainHandler = new Handler(context.getMainLooper());
        }
        baseUrl = serverAddress + "/api/v1";
        ImHttpClient.appId = appId;
        ImHttpClient.appSecret = appSecret;
        return client;
    }

    /**
     * Builds a TLS context with no key managers and the TrustAllManager below, and returns its
     * socket factory; if any step throws, the exception is caught and ignored and null is
     * returned.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()},
                    new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return ssfFactory;
    }

    /**
     * Checks server certificates against the platform's default trust store.
     */
    private static class TrustAllManager implements X509TrustManager {
        /**
         * Returns without any check, so every client chain passes this method.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {

        }

        /**
         * Hands the chain and auth type to the platform default manager, which throws
         * CertificateException when it rejects the chain; a fresh default manager is looked up on
         * every check.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            defaultTrustManager().checkServerTrusted(arg0, arg1);
        }

        /**
         * Initialising the factory with a null KeyStore loads the platform's default trust
         * anchors, and the first X509TrustManager among its managers is returned. Lookup errors,
         * and finding no such manager, both surface as CertificateException, so a failed lookup
         * rejects the chain rather than passing it.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager)
                        return (X509TrustManager) tm;
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default trust manager");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // A new empty array is returned on each call, so no issuers are reported.
            return new X509Certificate[0];
        }

    }

    /**
     * Cancel all requests with a tag label.
     *
     * @param tag Flag.
     */
    public static void cancelCalls(Object tag) {
        // Holds the dispatcher's monitor while it walks both call lists, and calls call.c() on
        // each call whose call.a().e() equals the tag. The tag must not be null because equals is
        // invoked on it.
        Dispatcher dispatcher = client.u();
        synchronized (dispatcher) {
            for (Call call : dispatcher.b()) {
                if (tag.equals(call.a().e()))
                    call.c();
            }
            for (Call call : dispatcher.c()) {
                if (tag.equals(call.a().e()))
                    call.c();
            }
        }
    }

    /**
     * Send a http request.
     *
     * @param httpMethod HTTP protocol methods, only POST/GET/PUT/DELETE.
     * @param token      Http request token.
     * @param uid        Http request uid.
     * @param url        Http request url.
     * @param jsonBody   Http request body, JSON.
     * @param tag        Http request tag, used to cancel this request.
     * @param callback   Http request call.
     * @param <T>        Result type of the callback.
     */
    public static <T> Call requestWithToken(
            HttpMethod2 httpMethod,
            final String token,
            String uid,
            String url,
            String jsonBody,
            String tag,
            final ImResultCallback<T> callback) {
        // If the body cannot be built, the failure is posted with code 1002 and null is returned
        // instead of a Call, so callers must allow for null.
        final String body = buildPayload(uid, jsonBody);
        if (body == null) {
            postFailure("header error", 1002, callback);
            return null;
        }
        RequestBody rb = RequestBody.create(jsonMediaType, body);

        Request.Builder builder = new Request.Builder();
        // Unlike request, this passes the caller's token under the name token instead of appID and
        // appsecret, and uses url exactly as given, without baseUrl.
        builder.a("token", token);
        // httpMethod picks the branch: DELETE, PUT and POST each hand rb to a different builder
        // method, and GET passes none. The value each chain ends with is not kept; the Request is
        // taken from the same builder afterwards. A null httpMethod matches no branch.
        if (httpMethod == HttpMethod2.DELETE)
            builder.a(url).b(rb).b();
        else if (httpMethod == HttpMethod2.PUT) {
            builder.a(url).c(rb).b();
        } else if (httpMethod == HttpMethod2.POST) {
            builder.a(url).a(rb).b();
        } else if (httpMethod == HttpMethod2.GET)
            builder.a(url).a();
        // Sets url again, attaches the tag that cancelCalls compares against, and yields the
        // Request that is sent.
        Request request = builder.a(url).tag(tag).b();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors are reported with code 1005 and the exception text as the
                // message.
                postFailure(e.toString(), 1005, callback);
                LLXLog.e("http -> onFailure: %s", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Failure codes in the branches below: 1003 for the server's fixed unhandled-error
                // text, the body's own code when it is not 0, 1006 when the body is not JSON, and
                // response.b() when response.c() is false.
                if (response.c()) {
                    final String resString = response.g().e();
                    if (resString.equals("Unhandled Error occured. Please, try again in a while.")) {
                        postFailure(resString, 1003, callback);
                    } else {
                        try {
                            JSONObject js = new JSONObject(resString);
                            // A missing code defaults to -1, so a JSON body without code fails
                            // with its message, or with the text error if message is absent too.
                            int errorCode = js.optInt("code", -1);
                            String errorMsg = js.optString("message", "error");
                            if (errorCode != 0) {
                                LLXLog.e("http -> error: msg: %s code: %s", errorMsg, errorCode);
                                postFailure(errorMsg, errorCode, callback);
                            } else {
                                // Success values are always strings. No data key gives an empty
                                // string, an object gives its JSON text, and JSON null gives an
                                // empty string. Any other value goes through optString, so data 5
                                // gives 5. The cast to T is unchecked, so T is in effect String.
                                if (!js.has("data")) {
                                    postSuccess((T) "", callback);
                                } else {
                                    JSONObject jsData = null;
                                   try{
                                       jsData = js.getJSONObject("data");
                                   }catch(JSONException e){}
                                    postSuccess((T) (jsData!=null?jsData.toString():(js.isNull("data")?"":js.optString("data"))), callback);
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON object text; the raw body and
                            // response.b() are logged before the failure is posted with 1006.
                            e.printStackTrace();
                            LLXLog.e("http -> error json: msg: %s errorCode: %s", resString, response.b());
                            postFailure("error", 1006, callback);
                        }
                    }
                } else {
                    // When response.c() is false, the body text becomes the failure message and
                    // response.b() the code.
                    String errorString = response.g().e();
                    LLXLog.e("http -> error: msg: %s errorCode: %s", errorString, response.b());
                    postFailure(errorString, response.b(), callback);
                }
            }
        });
        return call;

    }

    /**
     * Send a http request.
     *
     * @param httpMethod HTTP protocol methods, only POST/GET/PUT/DELETE.
     * @param uid        Http request uid.
     * @param url        Http request path, relative to the API base url.
     * @param jsonBody   Http request body, JSON.
     * @param tag        Http request tag, used to cancel this request.
     * @param callback   Http request call.
     * @param <T>        Result type of the callback.
     */
    public static <T> Call request(
            HttpMethod2 httpMethod,
            String uid,
            String url,
            String jsonBody,
            String tag,
            final ImResultCallback<T> callback) {
        // Same flow as requestWithToken except for addressing and credentials; a payload that
        // cannot be built still posts 1002 and returns null.
        final String body = buildPayload(uid, jsonBody);
        if (body == null) {
            postFailure("header error", 1002, callback);
            return null;
        }
        RequestBody rb = RequestBody.create(jsonMediaType, body);

        // Joins with a slash, so baseUrl S/api/v1 and url users give S/api/v1/users; a url that
        // starts with a slash produces a double slash.
        final String httpUrl = String.format("%s/%s", baseUrl, url);
        Request.Builder builder = new Request.Builder();
        // Sends the appId and appSecret stored by the latest init under the names appID and
        // appsecret, in place of a token.
        builder.a("appID", appId);
        builder.a("appsecret", appSecret);
        if (httpMethod == HttpMethod2.DELETE)
            builder.a(httpUrl).b(rb).b();
        else if (httpMethod == HttpMethod2.PUT) {
            builder.a(httpUrl).c(rb).b();
        } else if (httpMethod == HttpMethod2.POST) {
            builder.a(httpUrl).a(rb).b();
        } else if (httpMethod == HttpMethod2.GET)
            builder.a(httpUrl).a();
        Request request = builder.a(httpUrl).tag(tag).b();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(e.toString(), 1005, callback);
                LLXLog.e("http -> onFailure: %s", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Response handling matches requestWithToken case by case, including codes 1003,
                // 1005 and 1006 and the string-only success values.
                if (response.c()) {
                    final String resString = response.g().e();
                    if (resString.equals("Unhandled Error occured. Please, try again in a while.")) {
                        postFailure(resString, 1003, callback);
                    } else {
                        try {
                            JSONObject js = new JSONObject(resString);
                            int errorCode = js.optInt("code", -1);
                            String errorMsg = js.optString("message", "error");
                            if (errorCode != 0) {
                                LLXLog.e("http -> error: msg: %s code: %s", errorMsg, errorCode);
                                postFailure(errorMsg, errorCode, callback);
                            } else {
                                if (!js.has("data")) {
                                    postSuccess((T) "", callback);
                                } else {
                                    JSONObject jsData = null;
                                    try{
                                        jsData = js.getJSONObject("data");
                                    }catch(JSONException e){
                                    }
                                    postSuccess((T) (jsData!=null?jsData.toString():(js.isNull("data")?"":js.optString("data"))), callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LLXLog.e("http -> error json: msg: %s errorCode: %s", resString, response.b());
                            postFailure("error", 1006, callback);
                        }
                    }
                } else {
                    String errorString = response.g().e();
                    LLXLog.e("http -> error: msg: %s errorCode: %s", errorString, response.b());
                    postFailure(errorString, response.b(), callback);
                }
            }
        });
        return call;

    }


    /**
     * Posts to mainHandler so that onFailed runs on the main thread. With a null callback the
     * posted task does nothing, and an exception from onFailed is rethrown there.
     */
    private static <T> void postFailure(final String errorMsg, final int errorCode, final ImResultCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    if (callback != null)
                        callback.onFailed(errorMsg, errorCode);
                }catch (Exception e){
                    throw e;
                }
            }
        });
    }

    /**
     * The same main-thread hop for onSuccess; with a null callback the result is dropped.
     */
    private static <T> void postSuccess(final T value, final ImResultCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(value);
            }
        });
    }

    /**
     * Wraps the caller's data in a fixed envelope: version 1.0, the next seqnum, type CWBS, empty
     * from, to and number, and the uid. A non-empty jsonBody must be JSON object text; anything
     * else throws JSONException, and the method returns null, which callers report as 1002.
     */
    private static String buildPayload(String uid, String jsonBody) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", "1.0");

            json.put("seqnum", seqNum++);
            json.put("from", "");
            json.put("to", "");
            json.put("type", "CWBS");
            json.put("number", "");

            json.put("uid", uid);
            if (!TextUtils.isEmpty(jsonBody)) {
                JSONObject jsData = new JSONObject(jsonBody);
                json.put("data", jsData);
            } else {
                // An empty string is stored as data unchanged; a null jsonBody leaves no data key,
                // because org.json's put removes the mapping for a null value.
                json.put("data", jsonBody);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

}
