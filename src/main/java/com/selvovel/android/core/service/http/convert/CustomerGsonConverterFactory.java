package com.selvovel.android.core.service.http.convert;

import com.google.gson.GsonBuilder;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson conversion of bodies in which a null string reads and writes as "".
 */
public class CustomerGsonConverterFactory {

    private CustomerGsonConverterFactory() {
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                .create());
    }
}
