/*
 * OkHttp 3, relocated and shrunk into the SDK (one-letter method names). This thin copy hands each
 * call on to the served okhttp3 (com.squareup.okhttp3:okhttp).
 */
package com.selvovel.glxsslivesdk.http.okhttp3;

public final class MediaType {
    final okhttp3.MediaType mediaType;

    private MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** parse */
    public static MediaType b(String string) {
        return new MediaType(okhttp3.MediaType.parse(string));
    }
}
