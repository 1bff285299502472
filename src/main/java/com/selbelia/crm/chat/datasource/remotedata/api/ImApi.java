/*
 * Declares a Retrofit GET with an empty path, sending map entries as query parameters.
 */
package com.selbelia.crm.chat.datasource.remotedata.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ImApi {
    @GET("")
    Observable<String> getImInfo( @QueryMap Map<String, String> body);
}
