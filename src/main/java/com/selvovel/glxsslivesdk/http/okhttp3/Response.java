/*
 * OkHttp 3, relocated and shrunk into the SDK (one-letter method names). This thin copy hands each
 * call on to the served okhttp3 (com.squareup.okhttp3:okhttp).
 */
package com.selvovel.glxsslivesdk.http.okhttp3;

public final class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    /** code */
    public int b() {
        return response.code();
    }

    /** isSuccessful */
    public boolean c() {
        return response.isSuccessful();
    }

    /** body */
    public ResponseBody g() {
        return new ResponseBody(response.body());
    }
}
