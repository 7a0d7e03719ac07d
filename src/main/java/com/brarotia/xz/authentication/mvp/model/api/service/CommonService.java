/*
 * Declares the Retrofit endpoints for the update check, user verification and scan-to-login as
 * RxJava Observables, so no request is sent until something subscribes. Each method carries the
 * encrypt-header-name: true header, and only verifyUser sends a request body.
 */
package com.brarotia.xz.authentication.mvp.model.api.service;

import com.brarotia.xz.authentication.mvp.model.api.Api;
import com.brarotia.xz.authentication.mvp.model.entity.ScanReqResult;
import com.brarotia.xz.authentication.mvp.model.entity.UpdateBean;
import com.brarotia.xz.authentication.mvp.model.entity.VerifyResult;
import com.brarotia.xz.authentication.mvp.model.entity.VerityParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CommonService {

    /**
     * 版本更新
     */
    @Headers(Api.ENCRYPT_HEADER_DEFAULT)
    @POST("/app/android/upload/GetVc")
    Observable<UpdateBean> updateCheck();

    /**
     * 用户验证
     */
    @Headers(Api.ENCRYPT_HEADER_DEFAULT)
    @POST("/HW/Compare/Verify")
    Observable<VerifyResult> verifyUser(@Body VerityParam param);

    /**
     * 扫一扫扫描二维码并确定登陆操作
     *
     * @param param:二维码扫描内容
     */
    @GET
    @Headers(Api.ENCRYPT_HEADER_DEFAULT)
     Observable<ScanReqResult> toLogin(@Url String param);



}
