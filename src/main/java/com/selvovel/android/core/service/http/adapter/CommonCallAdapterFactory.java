package com.selvovel.android.core.service.http.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets a Retrofit service method return CommonRequestCall&lt;T&gt;, whose body converts to T.
 */
public class CommonCallAdapterFactory extends CallAdapter.Factory {

    public static CommonCallAdapterFactory create() {
        return new CommonCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != CommonRequestCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("CommonRequestCall must have a type parameter, as CommonRequestCall<Foo>");
        }
        return new CommonCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }
}
