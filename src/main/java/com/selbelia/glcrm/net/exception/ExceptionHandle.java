package com.selbelia.glcrm.net.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a failed request into a code and a message that the screens can show.
 */
public class ExceptionHandle {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;

    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable throwable;
        if (e instanceof HttpException) {
            throwable = new ResponeThrowable(e, ((HttpException) e).code());
            throwable.message = "网络错误(" + throwable.code + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            throwable = new ResponeThrowable(e, PARSE_ERROR);
            throwable.message = "解析错误";
        } else if (e instanceof IOException) {
            throwable = new ResponeThrowable(e, NETWORK_ERROR);
            throwable.message = "网络连接失败";
        } else {
            throwable = new ResponeThrowable(e, UNKNOWN);
            throwable.message = e.getMessage() != null ? e.getMessage() : "未知错误";
        }
        return throwable;
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        public String getErrorMsg() {
            return message;
        }
    }
}
