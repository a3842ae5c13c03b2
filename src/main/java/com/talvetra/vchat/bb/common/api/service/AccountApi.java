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

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Each path string and quoted key must match the server exactly. Renaming a Java parameter is
 * harmless, but editing a quoted key changes the request.
 */
public interface AccountApi {

    /**
     * The timestamp goes out as a string, so the caller decides its format and unit. This is the
     * only call here that renews the token.
     */
    @o_2(a = "account/token/refresh")
    @e_2
    q_2<VchatResponse<AccountTokenResponse>> refreshToken(@c_2(a = "token") String token
            , @c_2(a = "timestamp") String timestamp);

    //发送验证码
    @o_2(a = "account/captcha/send")
    @e_2
    q_2<VchatResponse<SendMsgResponse>> sendCaptcha(@c_2(a = "phone") String phone
            , @c_2(a = "country") String country
            , @c_2(a = "type") String type,@c_2(a = "geet_token") String geetToken);

    //校验验证码
    @o_2(a = "account/captcha/verify")
    @e_2
    q_2<VchatResponse<VerifyMsgResponse>> verifyCaptcha(@c_2(a = "code") String code
            , @c_2(a = "phone") String phone
            , @c_2(a = "country") String country
            , @c_2(a = "type") String type
            , @c_2(a = "imei") String imei
            , @c_2(a = "androidid") String androidId
            , @c_2(a = "mac") String mac
            , @c_2(a = "virus") String virus);

    /**
     * The reason is sent as given. This interface adds no check for empty or null values.
     */
    @o_2(a = "account/logout/index")
    @e_2
    q_2<VchatResponse<LogoutResponse>> logout(@c_2(a = "reason") String reason);

    /**
     * The user id being switched to is sent under the key switchUserId, not remoteId, unlike most
     * calls here.
     */
    @o_2(a = "account/base/check/switch")
    @e_2
    q_2<VchatResponse<LogoutAccountChangeResponse>> checkAccountSwitch(@c_2(a = "switchUserId") String switchUserId);

    /**
     * The same value is also sent under the key virus during captcha verification, so both calls
     * should use one format.
     */
    @o_2(a = "kosi/transfer/virus")
    @e_2
    q_2<VchatResponse<Object>> transferVirus(@c_2(a = "virus") String virus);

    /**
     * All feedback travels in one data field, so the caller must build that string itself.
     */
    @o_2(a = "feedback/publish/index")
    @e_2
    q_2<VchatResponse<Object>> publishFeedback(@c_2(a = "data")String data);

    /**
     * Coordinates go out as strings, so the caller controls their precision. The scene keys use
     * underscores, while most other keys here are camel case or lowercase.
     */
    @o_2(a = "location/user/update")
    @e_2
    q_2<VchatResponse<LocationUpdateResponse>> updateLocation(@c_2(a = "lat") String lat
            , @c_2(a = "lng") String lng
            , @c_2(a = "riskaction") String riskaction
            , @c_2(a = "stime") String stime
            , @c_2(a = "main_scene") String main_scene
            , @c_2(a = "sub_scene") String sub_scene);

    /**
     * 举报公会
     */
    @o_2(a = "room/guild/report")
    @e_2
    q_2<VchatResponse<Object>> reportGuild(@c_2(a = "remoteId") String remoteid,
                                             @c_2(a = "smallAccountUserId") String smallAccountUserId);

    /**
     * 公会举报信息 - 是否曾弹框
     */
    @o_2(a = "room/guild/show/report")
    @e_2
    q_2<VchatResponse<Boolean>> showGuildReport(@c_2(a = "remoteId") String userId);

    /**
     * 公会确认开通弹框配置
     */
    @o_2(a = "room/guild/auth/popup")
    @e_2
    q_2<VchatResponse<ReportGuildAccountPopupResponse>> getGuildAuthPopup(@c_2(a = "type") int type);

    /**
     * 公会小号举报配置
     */
    @o_2(a = "room/guild/report/config")
    q_2<VchatResponse<CertificationGuildReportConfigResponse>> getGuildReportConfig();
}
