package com.selbelia.crm.im.api;

import com.selbelia.crm.im.bean.ServiceResponse;
import com.selbelia.crm.im.bean.UserInfoBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * im 相关接口
 *
 */
public interface IMService {
    /**
     * 登录后token
     */
    @GET("/crm/rongCloud/register")
    Observable<ServiceResponse<UserInfoBean>> register(
            @Header("X-Auth-Code") String xAuthCode,
            @Header("X-Auth-Token") String token,
            @Query("srvBp") String srvBp);

    /**
     *
     * 根据手机号获取token
     *
     */
    @GET("/crm/rongCloud/userInfo")
    Observable<ServiceResponse<UserInfoBean>> userInfo(
            @Header("X-Auth-Code") String xAuthCode,
            @Header("X-Auth-Token") String token,
            @Query("mobile") String mobile);


    /**
     * 根据userCode获取工程师信息
     *
     * @param userCode 工程师编号
     */
    @GET("/crm/rongCloud/userCode")
    Observable<ServiceResponse<UserInfoBean>> userInfoByUserCode(
            @Header("X-Auth-Code") String xAuthCode,
            @Header("X-Auth-Token") String token,
            @Query("userCode") String userCode);
}
