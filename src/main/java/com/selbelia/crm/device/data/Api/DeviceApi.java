/*
 * Declares Retrofit endpoints that return RxJava Observables; each call takes its URL at call
 * time, and the POST sends a request body built by the caller.
 */
package com.selbelia.crm.device.data.Api;

import com.selbelia.crm.transparentService.data.dataResponse.TokenResp;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface DeviceApi<T> {
    //更新token
    @GET
    public Observable<TokenResp> refreshToken(@Url() String url);

    @POST
    Observable<String> requestRfcPostApi(@Url() String url, @Body RequestBody applyReq);
}
