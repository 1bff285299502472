/*
 * Retrofit call adapter that wraps each Call in a CommonRequestCall, so service methods can return
 * that type; the response type passes through unchanged for body conversion.
 */
package com.selvovel.android.core.service.http.adapter;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

public class CommonCallAdapter<R> implements CallAdapter<R, CommonRequestCall<R>> {

    private final Type responseType;

    public CommonCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public CommonRequestCall<R> adapt(Call<R> call) {
        return new CommonRequestCall<>(call);
    }
}
