/*
 * Declares the Retrofit endpoints as RxJava2 Observables. Every method takes its address through
 * @Url, so callers pass either a path resolved against the base URL or a full URL. The overloads
 * differ by the header they send: TOKEN, JWTAuth, Content-Type, a whole header map, or none.
 * Methods returning String get the raw body, while typed returns are parsed as JSON.
 */
package com.selbelia.crm.common.service;

import com.google.gson.JsonObject;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.http.BaseHttpResponse;
import com.selbelia.crm.http.PageEntity;
import com.selbelia.crm.transparentService.data.dataResponse.TokenResp;

import io.reactivex.Observable;

import okhttp3.Headers;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ServiceApi {

    @POST
    Observable<String> requestPostApi(@Url String url,@Header("TOKEN") String str, @Body RequestBody body);

    @POST
    Observable<String> requestPostApi(@Header(value = "Content-Type")String integer,@Url String url,@Header("TOKEN") String str, @Body RequestBody body);

    @POST
    Observable<BaseHttpResponse<JsonObject>> requestPostApi(@Url String url, @Body RequestBody body);

    @GET
    Observable<TokenResp> refreshToken(@Url String url);

    @GET
    Observable<String> requestGetApi(@Url String url);

    @GET
    Observable<String> requestGetApi(@Url String url,@Header("TOKEN") String str);

    @GET
    Observable<BaseHttpResponse<PageEntity<PreOrderData>>> requestGetApi(@Url String url, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);

    @POST
    Observable<String> requestRfcPostApi(@Url String url,@Header("JWTAuth") String jwtAuth, @Body RequestBody body);

    @POST
    Observable<String> requestRfcPostApi(@Url String url, @Body RequestBody body); // for some request, no need to send headers

    @POST
    Observable<String> requestRfcPostApi(@Url String url, @HeaderMap Headers headers, @Body RequestBody  requestBody); // for some request, need to send headers
}
