/*
 * Retrofit endpoints for signing in and out: each posts a wrapped request body and returns a
 * CommonRequestCall, with login yielding a UserInfo and logout a plain string.
 */
package com.selbelia.arise.http;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selbelia.arise.bean.AccountInfo;
import com.selbelia.arise.bean.LogOutInfo;
import com.selbelia.arise.bean.UserInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IUserRequest {


    @POST("v2/user/login")
    CommonRequestCall<UserInfo> login(@Body CommonRequestInfo<AccountInfo> request);

    @POST("v1/user/logout")
    CommonRequestCall<String> logout(@Body CommonRequestInfo<LogOutInfo> info);


}
