package com.selvovel.android.core.service.http.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    /**
     * Gson asks each registered factory in turn, and returning null passes the type on to the next
     * one. Only String is handled here.
     */
    @Override
    @SuppressWarnings("unchecked") // we use a runtime check to guarantee that 'T' is a String
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      Class<T> rawType = (Class<T>) type.getRawType();
      if (rawType != String.class) {
        return null;
      }
      return (TypeAdapter<T>) new StringNullAdapter();
    }
  }
