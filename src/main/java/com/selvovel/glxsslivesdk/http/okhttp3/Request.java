/*
 * OkHttp 3, relocated and shrunk into the SDK (one-letter method names). This thin copy hands each
 * call on to the served okhttp3 (com.squareup.okhttp3:okhttp).
 */
package com.selvovel.glxsslivesdk.http.okhttp3;

public final class Request {
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    /** tag */
    public Object e() {
        return request.tag();
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        /** header */
        public Builder a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** url */
        public Builder a(String url) {
            builder.url(url);
            return this;
        }

        /** get */
        public Builder a() {
            builder.get();
            return this;
        }

        /** post */
        public Builder a(RequestBody body) {
            builder.post(body.body);
            return this;
        }

        /** delete */
        public Builder b(RequestBody body) {
            builder.delete(body.body);
            return this;
        }

        /** put */
        public Builder c(RequestBody body) {
            builder.put(body.body);
            return this;
        }

        public Builder tag(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** build */
        public Request b() {
            return new Request(builder.build());
        }
    }
}
