/*
 * Retrofit endpoint declarations for account tokens, captcha login, logout, account switching,
 * feedback, location reporting and guild reporting. Form methods send each @Field as one key of a
 * url-encoded body, and Retrofit leaves out any field whose value is null. Every call yields a
 * cold Observable of VchatResponse, so nothing is sent until a subscriber attaches, and each
 * subscription repeats the request.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.AccountTokenResponse;
import com.talvetra.vchat.app.common.api.response.CertificationGuildReportConfigResponse;
import com.talvetra.vchat.app.common.api.response.LocationUpdateResponse;
import com.talvetra.vchat.app.common.api.response.LogoutAccountChangeResponse;
import com.talvetra.vchat.app.common.api.response.LogoutResponse;
import com.talvetra.vchat.app.common.api.response.ReportGuildAccountPopupResponse;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.talvetra.vchat.app.common.api.response.VerifyMsgResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountApi {

    /**
     * timestamp is declared as a String, so the caller chooses how the time is formatted, and
     * nothing in this interface checks it.
     */
    @POST("account/token/refresh")
    @FormUrlEncoded
    Observable<VchatResponse<AccountTokenResponse>> refreshToken(@Field("token") String token
            , @Field("timestamp") String timestamp);

    //发送验证码
    @POST("account/captcha/send")
    @FormUrlEncoded
    Observable<VchatResponse<SendMsgResponse>> sendCaptcha(@Field("phone") String phone
            , @Field("country") String country
            , @Field("type") String type,@Field("geet_token") String geetToken);

    //校验验证码
    @POST("account/captcha/verify")
    @FormUrlEncoded
    Observable<VchatResponse<VerifyMsgResponse>> verifyCaptcha(@Field("code") String code
            , @Field("phone") String phone
            , @Field("country") String country
            , @Field("type") String type
            , @Field("imei") String imei
            , @Field("androidid") String androidId
            , @Field("mac") String mac
            , @Field("virus") String virus);

    /**
     * reason is sent as one free-text field, and the reply is typed as LogoutResponse.
     */
    @POST("account/logout/index")
    @FormUrlEncoded
    Observable<VchatResponse<LogoutResponse>> logout(@Field("reason") String reason);

    /**
     * Only switchUserId is posted, and the reply comes back as a LogoutAccountChangeResponse.
     */
    @POST("account/base/check/switch")
    @FormUrlEncoded
    Observable<VchatResponse<LogoutAccountChangeResponse>> checkAccountSwitch(@Field("switchUserId") String switchUserId);

    /**
     * Posts the same virus key that verifyCaptcha sends, but as a call of its own whose payload is
     * an untyped Object.
     */
    @POST("kosi/transfer/virus")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> transferVirus(@Field("virus") String virus);

    /**
     * data is a single String field, so any structured feedback has to be serialized into one
     * string before the call.
     */
    @POST("feedback/publish/index")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> publishFeedback(@Field("data")String data);

    /**
     * All six values, lat and lng included, are Strings, so the caller picks the number format.
     * LocationApi.updateCityLocation uses a different path and posts only lat and lng.
     */
    @POST("location/user/update")
    @FormUrlEncoded
    Observable<VchatResponse<LocationUpdateResponse>> updateLocation(@Field("lat") String lat
            , @Field("lng") String lng
            , @Field("riskaction") String riskaction
            , @Field("stime") String stime
            , @Field("main_scene") String main_scene
            , @Field("sub_scene") String sub_scene);

    /**
     * 举报公会
     */
    @POST("room/guild/report")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> reportGuild(@Field("remoteId") String remoteid,
                                             @Field("smallAccountUserId") String smallAccountUserId);

    /**
     * 公会举报信息 - 是否曾弹框
     */
    @POST("room/guild/show/report")
    @FormUrlEncoded
    Observable<VchatResponse<Boolean>> showGuildReport(@Field("remoteId") String userId);

    /**
     * 公会确认开通弹框配置
     */
    @POST("room/guild/auth/popup")
    @FormUrlEncoded
    Observable<VchatResponse<ReportGuildAccountPopupResponse>> getGuildAuthPopup(@Field("type") int type);

    /**
     * 公会小号举报配置
     */
    @POST("room/guild/report/config")
    Observable<VchatResponse<CertificationGuildReportConfigResponse>> getGuildReportConfig();
}
