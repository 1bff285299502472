/*
 * OkHttp 3, relocated and shrunk into the SDK (one-letter method names). This thin copy hands each
 * call on to the served okhttp3 (com.squareup.okhttp3:okhttp).
 */
package com.selvovel.glxsslivesdk.http.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
