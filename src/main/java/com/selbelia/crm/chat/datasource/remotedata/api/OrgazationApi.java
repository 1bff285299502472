/*
 * Declares a Retrofit GET on the root path, sending map entries as query parameters.
 */
package com.selbelia.crm.chat.datasource.remotedata.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.QueryMap;
import retrofit2.http.GET;

public interface OrgazationApi {

    @GET("/")
    Observable<String> getOrganizationList(@QueryMap Map<String, String> map);
}
