/*
 * OkHttp 3, relocated and shrunk into the SDK (one-letter method names). This thin copy hands each
 * call on to the served okhttp3 (com.squareup.okhttp3:okhttp).
 */
package com.selvovel.glxsslivesdk.http.okhttp3;

import java.util.ArrayList;
import java.util.List;

public final class Dispatcher {
    private final okhttp3.Dispatcher dispatcher;

    Dispatcher(okhttp3.Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** queuedCalls */
    public List<Call> b() {
        return wrap(dispatcher.queuedCalls());
    }

    /** runningCalls */
    public List<Call> c() {
        return wrap(dispatcher.runningCalls());
    }

    private static List<Call> wrap(List<okhttp3.Call> calls) {
        List<Call> result = new ArrayList<>();
        for (okhttp3.Call call : calls) {
            result.add(new Call(call));
        }
        return result;
    }
}
