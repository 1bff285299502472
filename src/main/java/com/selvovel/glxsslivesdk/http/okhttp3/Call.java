/*
 * OkHttp 3, relocated and shrunk into the SDK (one-letter method names). This thin copy hands each
 * call on to the served okhttp3 (com.squareup.okhttp3:okhttp).
 */
package com.selvovel.glxsslivesdk.http.okhttp3;

import java.io.IOException;

public final class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    /** request */
    public Request a() {
        return new Request(call.request());
    }

    /** cancel */
    public void c() {
        call.cancel();
    }

    public void enqueue(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                callback.onResponse(Call.this, new Response(response));
            }
        });
    }
}
