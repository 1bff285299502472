/*
 * Retrofit declarations for session, storage, user, token and push endpoints, with paths relative
 * to the client's base URL. Each method returns a CommonRequestCall for its result type. A {name}
 * placeholder takes the matching @Path argument, and POST methods send a CommonRequestInfo wrapper
 * as the body.
 */
package com.selbelia.arise.http;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.core.service.http.bean.CommonResponseInfo;
import com.selbelia.arise.activity.live.bean.SessionUser;
import com.selbelia.arise.bean.JoinSessionInfo;
import com.selbelia.arise.bean.PrivateStorageInfo;
import com.selbelia.arise.bean.PushInfo;
import com.selbelia.arise.bean.PushTokenInfo;
import com.selbelia.arise.bean.TokenInfo;
import com.selbelia.arise.bean.UserInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IStorageRequest {

   @GET("v1/user/session/permission/{groupID}")
    CommonRequestCall<JoinSessionInfo> joinSession(@Path("groupID") String sessionId);

    /**
     * groupID is sent as the sessionid query parameter, giving
     * v1/user/session/user?sessionid=<groupID>.
     */
    @GET("v1/user/session/user")
    CommonRequestCall<ResponseList<SessionUser>> getSessionUsers(@Query("sessionid") String groupID);


    /**
     * 共享存储文件上传地址
     */
    @GET("v2/storage/file/uploadinfo/{uploadKey}")
    CommonRequestCall<PrivateStorageInfo> uploadInfo(@Path("uploadKey") String uploadKey);

    /**
     * 会话文件权限
     */
    @GET("v1/user/session/file/permission/{groupID}")
    CommonRequestCall<JoinSessionInfo> fileSize(@Path("groupID") String groupId);


    /**
     * The annotation applies to the method below despite the blank line; uid fills the path
     * segment.
     */
    @GET("v1/user/user/{uid}")

    CommonRequestCall<UserInfo> user(@Path("uid") String uid);


    /**
     * The token fills the path segment, while the TokenInfo wrapper travels in the request body.
     */
    @POST("v1/token/token/{token}")
    CommonRequestCall<String> token(@Path("token") String token, @Body CommonRequestInfo<TokenInfo> info);


    @POST("v1/offline/push/msg")
    CommonRequestCall<CommonResponseInfo> pushCall(@Body CommonRequestInfo<PushInfo> request);

    @POST("v1/offline/push/token")
    CommonRequestCall<CommonResponseInfo> pushToken(@Body CommonRequestInfo<PushTokenInfo> request);

    @GET("v2/user/user/{groupID}/{userID}")
    CommonRequestCall<ResponseList<UserInfo>> userList(@Path("groupID") String groupId,@Path("userID") String userId);



}
