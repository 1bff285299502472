package com.selvovel.glxsslivesdk.im;

import android.os.Handler;
import android.os.Looper;

import com.selvovel.glxsslivesdk.LLHttpClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP calls for the app: each sends signetToken as the "token" header and reports the reply
 * body, or the failure with the HTTP status (1005 when no reply came), on the main thread.
 */
public class HttpClientImpl extends LLHttpClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client = new OkHttpClient();
    private String filePath;

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void doGet(String url, String signetToken, String contextBag, String contentType, LLOnImCallBack callBack) {
        send(new Request.Builder().url(url).get(), signetToken, callBack);
    }

    @Override
    public void doPost(String url, String signetToken, String contextBag, String contentType, LLOnImCallBack callBack) {
        send(new Request.Builder().url(url).post(body(contextBag, contentType)), signetToken, callBack);
    }

    @Override
    public void doDelete(String url, String signetToken, String contextBag, String contentType, LLOnImCallBack callBack) {
        send(new Request.Builder().url(url).delete(body(contextBag, contentType)), signetToken, callBack);
    }

    @Override
    public void doPut(String url, String signetToken, String contextBag, String contentType, LLOnImCallBack callBack) {
        send(new Request.Builder().url(url).put(body(contextBag, contentType)), signetToken, callBack);
    }

    /**
     * Posts the file as the multipart part "file".
     */
    @Override
    public void updateFile(File file, String url, String signetToken, LLOnImCallBack callBack) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(new Request.Builder().url(url).post(body), signetToken, callBack);
    }

    @Override
    public void destroy() {
        client.dispatcher().cancelAll();
    }

    private static RequestBody body(String contextBag, String contentType) {
        return RequestBody.create(MediaType.parse(contentType), contextBag == null ? "" : contextBag);
    }

    private void send(Request.Builder builder, String signetToken, final LLOnImCallBack callBack) {
        if (signetToken != null) {
            builder.header("token", signetToken);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callBack.onFailed(e.toString(), 1005));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body().string();
                mainHandler.post(() -> {
                    if (response.isSuccessful()) {
                        callBack.onSuccess(text);
                    } else {
                        callBack.onFailed(text, code);
                    }
                });
            }
        });
    }
}
