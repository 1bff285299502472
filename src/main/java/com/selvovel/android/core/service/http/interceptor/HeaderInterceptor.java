/*
 * OkHttp interceptor that rewrites each outgoing request. It appends a lang query parameter chosen
 * from the device's default locale, adds a JSON Content-Type when none is set, and adds token and
 * userid headers when no token header is present. Token and user id come from mutable fields
 * filled by the setters, so requests sent before those calls carry empty strings.
 */
package com.selvovel.android.core.service.http.interceptor;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

  private static final String TAG = "HeaderInterceptor";
  private static final String HEADER_CONTENT_TYPE = "Content-Type";    //标识请求响应体内容编码格式
  private static final String HEADER_TOKEN = "token";                  //token
  private static final String HEADER_USERID = "userid";                  //userid
  /**
   * Copied into headers by intercept; both stay empty until setToken or setUserId is called.
   */
  private String token = "";
  private String userId = "";

  private static final String LANGUAGE_KEY = "lang";
  private static final String LANGUAGE_VALUE_CHINESE = "zh_CN";
  private static final String LANGUAGE_VALUE_ENGLISH = "en_CN";

  private static final String SYSTEM_LANGUAGE_CHINESE = "zh";
  private static final String SYSTEM_LANGUAGE_ENGLISH = "en";

  private static final String METHOD_GET = "GET";
  private static final String METHOD_POST = "POST";
  private static final String METHOD_DELETE = "DELETE";
  private static final String METHOD_PUT = "PUT";

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String language;
    // "zh" maps to zh_CN and "en" to en_CN; any other language, for example "fr", falls back to
    // zh_CN.
    if (Locale.getDefault().getLanguage().equals(SYSTEM_LANGUAGE_CHINESE)) {
      language = LANGUAGE_VALUE_CHINESE;
    } else if (!Locale.getDefault().getLanguage().equals(SYSTEM_LANGUAGE_CHINESE) &&
        Locale.getDefault().getLanguage().equals(SYSTEM_LANGUAGE_ENGLISH)) {
      language = LANGUAGE_VALUE_ENGLISH;
    } else {
      language = LANGUAGE_VALUE_CHINESE;
    }

    // addQueryParameter appends rather than replaces, so a URL that already has lang ends up with
    // two lang values.
    HttpUrl httpUrl = request.url()
        .newBuilder()
        .addQueryParameter(LANGUAGE_KEY, language)
        .build();

    Request.Builder requestBuilder = request.newBuilder().url(httpUrl);
    // Checked on the original request, so a Content-Type the caller set, such as multipart, is
    // left as it is.
    if (request.header(HEADER_CONTENT_TYPE) == null) {
      requestBuilder.addHeader(HEADER_CONTENT_TYPE, Accept.ACCEPT_JSON.getValue())
          .url(httpUrl)
          .build();
    }
    // Both headers depend on the token check alone: a caller-supplied token also suppresses
    // userid, and empty stored values are still added.
    if (request.header(HEADER_TOKEN) == null){
      requestBuilder.addHeader(HEADER_TOKEN, this.token);
      requestBuilder.addHeader(HEADER_USERID, this.userId);
    }
    Request newRequest = requestBuilder.build();
    return chain.proceed(newRequest);
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getToken() {
    return token;
  }

  public enum Accept {
    ACCEPT_JSON("application/json;charset=utf-8"),
    ACCEPT_TEXT("application/text;charset=utf-8"),
    ACCEPT_FORM("application/x-www-form-urlencoded;charset=utf-8"),
    ACCEPT_MULTIPART_FORM("multipart/form-data"),
    ACCEPT_STREAM("application/octet-stream"),
    ACCEPT_IMG("image/jpeg");

    private String value;

    Accept(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}
