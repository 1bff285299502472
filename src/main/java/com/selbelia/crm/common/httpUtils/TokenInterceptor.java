/*
 * Attaches the stored token to every request and buffers each response body so it can be inspected
 * and still handed on readable. On HTTP 200 it looks for token-expiry texts, or for JSON "code"
 * values 2 and 401, and then calls reRequest. reRequest logs in again through refreshToken using
 * the saved account and password, stores the new token and replays the request. Envelopes holding
 * only code 200, msg and data are unwrapped to the data JSON. Codes 1 and 402, and exceptions
 * thrown while inspecting, become a uniform error JSON from getErrorRawRes, and authentication
 * failures send the user to login.
 */
package com.selbelia.crm.common.httpUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.utils.AESEncryptUtils;
import com.selbelia.crm.gorder.utils.SystemUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 用于HTTP请求时添加统一的请求头信息
 */
public class TokenInterceptor implements Interceptor {
    private static final String TAG = "TokenInterceptor";
    /**
     * Used by reRequest and refreshToken for the token store, password decryption, toasts and the
     * login redirect.
     */
    private Context context;
    /**
     * Substrings matched against the full request URL; the token path built by getTokenApp
     * contains this one, so refresh responses are never treated as expiry.
     */
    String[] eUrls = {"getTokenApp"};


    public TokenInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A missing token yields an empty string, and the headers are still sent with that empty
        // value.
        Context appContext = SanyCrmApplication.getInstance();
        SharedPreferences userinfo = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String jwtToken = userinfo.getString("JWTAuth", "");
        // addHeader appends, whereas reRequest uses header(), which replaces.
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("JWTAuth", jwtToken)
                .addHeader("TOKEN", jwtToken);
        Request request = builder.build();
        Response originalResponse = chain.proceed(request);
        // Captured before the body is consumed so every rebuilt body keeps the same content type.
        MediaType mediaType = originalResponse.body().contentType();
        try {
            // A body can be read only once, so it is read fully, the original is closed, and the
            // response is rebuilt around an in-memory copy the caller can still read.
            String content = originalResponse.body().string();
            originalResponse.close();
            originalResponse = originalResponse.newBuilder().body(ResponseBody.create(mediaType, content)).build();
            // Non-200 HTTP statuses skip every check and fall through to return the rebuilt
            // response unchanged.
            int code = originalResponse.code();
            if (code == HttpURLConnection.HTTP_OK) {
                //获取token的接口不做token处理
                if (includeUrl(request.url().toString())) {
                    return originalResponse;
                }

                // Matched as raw text anywhere in the body before any JSON parsing, so these
                // markers are caught even in non-JSON bodies.
                if (content.contains("TOKEN失效") ||
                        content.contains("TOKEN过期") ||
                        content.contains("TOKEN已超期失效") ||
                        content.contains("CRM解析token失败")) {

                    return reRequest(chain, originalResponse);
                }

                // Only triggers the login redirect; the response itself passes through unchanged.
                if (content.contains("AuthenticationException")) {
                    CommonUtils.toLoginActivity(appContext);
                    return originalResponse;
                }

                Gson gson = new Gson();
                // An empty body parses to null and falls through unchanged; a body that is not a
                // JSON object throws and is turned into an error envelope by the catch below.
                JsonObject jsonObject = gson.fromJson(content, JsonObject.class);
                if (jsonObject != null) {
                    if (jsonObject.has("code") && jsonObject.has("msg")) {
                        // A non-numeric code such as "abc" throws here and also ends up in the
                        // catch.
                        int statusCode = jsonObject.get("code").getAsInt();
                        if (statusCode == 200) {
                            // Exactly three fields means nothing besides code, msg and data, so
                            // {"code":200,"msg":"ok","data":{"a":1}} becomes {"a":1}; any extra
                            // field keeps the whole envelope.
                            if (jsonObject.has("data") && jsonObject.size() == 3) {
                                //code + msg + data
                                String data = gson.toJson(jsonObject.get("data"));
                                return originalResponse.newBuilder().body(ResponseBody.create(mediaType, data)).build();
                            } else {
                                return originalResponse;
                            }
                        } else if (statusCode == 2) {
                            return reRequest(chain, originalResponse);
                        } else if (statusCode == 401) {
                            return reRequest(chain, originalResponse);
                        } else if (statusCode == 402) {
                            CommonUtils.toLoginActivity(appContext);
                            String errorInfo = jsonObject.get("msg").getAsString();
                            return getErrorRawRes(originalResponse, mediaType, errorInfo);
                        } else if (statusCode == 1) {
                            String errorInfo = jsonObject.get("msg").getAsString();
                            return getErrorRawRes(originalResponse, mediaType, errorInfo);
                        }
                    } else if (jsonObject.has("result")) {
                        if (jsonObject.has("message")) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getErrorRawRes copes with a null exception message.
            return getErrorRawRes(originalResponse, mediaType, e.getMessage());
        }
        return originalResponse;
    }

    /**
     * Builds an error body putting the same text under message, msg and ES_RETURN.MESSAGE with -1
     * codes, while keeping the original HTTP status and headers.
     */
    public Response getErrorRawRes(Response originalResponse, MediaType mediaType, String errorInfo) {
        //修正消息内容包含双引号问题
        if (errorInfo == null) {
            errorInfo = "";
        }
        // Double quotes become single quotes, quote() escapes what remains, and its outer quotes
        // are stripped so the text fits inside the format's own quotes; a"b plus a newline becomes
        // a'b\n.
        errorInfo = errorInfo.replace("\"", "'");
        String quoted = JSONObject.quote(errorInfo);
        errorInfo = quoted.substring(1, quoted.length() - 1);
        errorInfo = String.format("{\"result\":\"-1\",\"message\":\"%s\",\"code\":\"-1\",\"msg\":\"%s\",\"rsCode\":\"-1\",\"ES_RETURN\":{\"MESSAGE\":\"%s\",\"TYPE\":\"E\"}}", errorInfo, errorInfo, errorInfo);
        return originalResponse.newBuilder().body(ResponseBody.create(mediaType, errorInfo)).build();
    }

    /**
     * 判断是否为不需要进行token处理的url
     * @see Interceptor#intercept(Interceptor.Chain)
     */
    private boolean includeUrl(String url) {
        for (String excludeUrl : eUrls) {
            if (url.contains(excludeUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats a login with the account, area and password saved under "user_name", returning
     * data.token when the reply's code is "200" and null on non-200 HTTP, a different code,
     * missing data or any exception.
     */
    private String refreshToken(Chain chain) {
        Response response = null;
        try {
            SharedPreferences sharedPreferences = ApplicationUtils.getCurApplication().getSharedPreferences("user_name", Context.MODE_PRIVATE);
            String account = sharedPreferences.getString("userName", "");
            String address = sharedPreferences.getString("login_address", "");
            // 解密密码
            String encodeStr = sharedPreferences.getString("passWord", "");
            // The stored password is DES-decrypted here, then AES-encrypted below before it is
            // sent.
            String password = DesTool.DESDecrypt(encodeStr, context);

            String ip = SystemUtils.getIpAddress(ApplicationUtils.getCurApplication());
            String versionNo = CommonUtils.getAppVersion(Utils.getApp());
            String imei = SystemUtils.getAndroidId();
            String encryptedPassword = AESEncryptUtils.encrypt(password); // 使用AES加密
            FormBody body = new FormBody.Builder()
                    .add("username", CommonUtils.To_String(account))
                    .add("password", CommonUtils.To_String(encryptedPassword))
                    .add("imei", CommonUtils.To_String(imei))
                    .add("osType", "android")
                    .add("versionNo", CommonUtils.To_String(versionNo))
                    .add("type", CommonUtils.To_String("0"))
                    .add("ip", CommonUtils.To_String(ip))
                    .add("area", CommonUtils.To_String(address))
                    .build();
            // Starting from the original request keeps its headers, including the old token
            // headers; only the method, body and URL are replaced.
            Request request = chain.request().newBuilder()
                    .method("POST", body)
                    .url(CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + getTokenApp())
                    .build();
            // proceed hands the request to the next interceptor, so the login reply never passes
            // back through this interceptor's checks.
            response = chain.proceed(request);
            if (HttpURLConnection.HTTP_OK != response.code()) {
                Log.e(TAG, "getToken: 获取token失败");
                return null;
            }
            String res = response.body().string();
            JSONObject jsonObject = new JSONObject(res);
            String code = jsonObject.optString("code");
            // optString turns a numeric 200 into "200" too, so both forms are accepted.
            if (TextUtils.equals(code, "200")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) return null;
                // A missing token field yields an empty string, which reRequest treats as a
                // failure just like null.
                return data.optString("token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }


    private Response reRequest(Chain chain, Response originalResponse) {
        try {
            String newToken;
            // Serialises refreshes across concurrent calls on this interceptor; each waiting call
            // still performs its own login afterwards.
            synchronized (this) {
                newToken = refreshToken(chain);
            }
            if (!TextUtils.isEmpty(newToken)) {
                SharedPreferences userinfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                // commit writes synchronously, so the next intercept already reads the new token.
                userinfo.edit().putString("JWTAuth", newToken).commit();
                // The caller may have set JWTAuth itself (SanyService does): the new token replaces it.
                Request newRequest = chain.request().newBuilder()
                        .header("JWTAuth", newToken)
                        .header("TOKEN", newToken)
                        .build();
                // The replayed response goes back to the caller without being inspected again.
                return chain.proceed(newRequest);
            }
            // On a failed refresh the user is told and sent to login, and the original response is
            // returned.
            ToastTool.showShortBigToast(context, "获取token失败,请重新登录!");
            CommonUtils.toLoginActivity(context);
            return originalResponse;
        } catch (IOException e) {
            e.printStackTrace();
            // The original body was buffered in intercept, so its content type is still available
            // here.
            originalResponse = getErrorRawRes(originalResponse, originalResponse.body().contentType(), e.getMessage());
        }
        return originalResponse;
    }

    /**
     * Builds the jwtToken URL with the application's cipher; an empty cipher sends the user to
     * login and returns null.
     */
    private String createTokenRefreshUrl() {
        String ticket = SanyCrmApplication.getInstance().getCipher(context);
        if (!TextUtils.isEmpty(ticket)) {
            return CommonUtils.getNewRfcUrlHeader(context) + "/SanyCRMInterface/token/jwtToken?cipher=" + ticket;
        } else {
            CommonUtils.toLoginActivity(context);
            return null;
        }
    }

    private static Boolean isProductEnv() {
        // An unset env_id defaults to 3, which counts as production; any other value does not.
        int environment_type = ApplicationUtils.getCurApplication().getSharedPreferences("user_name", Context.MODE_PRIVATE).getInt("env_id", 3); //默认是正式环境
        if (environment_type == 3) { //正式环境
            return true;
        }
        return false;
    }

    private static String getTokenApp() {
        return isProductEnv() ? "/crm-gw/CrmUserService/getTokenApp" : "/CrmUserService/getTokenApp";
    }

    /**
     * Same logic as createTokenRefreshUrl.
     */
    private String createTokenRefreshUrlBak() {
        String ticket = SanyCrmApplication.getInstance().getCipher(context);
        if (!TextUtils.isEmpty(ticket)) {
            return CommonUtils.getNewRfcUrlHeader(context) + "/SanyCRMInterface/token/jwtToken?cipher=" + ticket;
        } else {
            CommonUtils.toLoginActivity(context);
            return null;
        }
    }
}
