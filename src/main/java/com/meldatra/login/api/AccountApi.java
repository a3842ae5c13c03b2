/*
 * Declares the Retrofit endpoints for the account flow: phone check, captcha send and verify,
 * phone binding, registration by phone, WeChat and QQ, third-party logins, avatar lists, interest
 * tags, app config, location, one-key ("universe") login and binding, and account logoff. Most
 * calls exist in two forms, a reactive Flowable and a Kotlin suspend method whose compiled
 * signature takes a trailing Continuation and returns Object. Responses mostly come wrapped in
 * VchatResponse with a typed payload. Form-encoded calls pass their parameters as a map; Retrofit
 * rejects a null key or value in a @FieldMap or @PartMap.
 */
package com.meldatra.login.api;

import com.talvetra.vchat.bb.common.base.net.VchatNoDataResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.meldatra.login.bean.AvatarBean;
import com.meldatra.login.bean.LoginResponse;
import com.meldatra.login.bean.LogoffReasonsResponse;
import com.meldatra.login.bean.OneKeyAuthBindResponse;
import com.meldatra.login.bean.OneKeyAuthLoginResponse;
import com.meldatra.login.bean.ResonanceCardResponse;
import com.meldatra.login.bean.ResonanceEditResponse;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.meldatra.login.bean.UpdateLocationResponse;
import com.meldatra.login.bean.VerifyMsgResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 用户登录Api接口
 *
 * @desc 用户登录Api接口
 */
@Metadata
public interface AccountApi {

    /**
     * Reactive form of the phone check; the checkv2 method below is the coroutine form of the next
     * endpoint version, returning the same SendMsgResponse payload.
     */
    @FormUrlEncoded
    @POST("account/phone/check")
    Flowable<VchatResponse<SendMsgResponse>> checkPhone(@FieldMap Map<String, String> params);

    /**
     * Compiled suspend signature: the Object result is either the response or the
     * coroutine-suspended marker, and Retrofit resumes the continuation when the call completes.
     */
    @FormUrlEncoded
    @POST("account/phone/checkv2")
    Object checkPhoneV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<SendMsgResponse>> continuation);

    @FormUrlEncoded
    @POST("account/captcha/send")
    Flowable<VchatResponse<SendMsgResponse>> sendCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/captcha/sendv2")
    Object sendCaptchaV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<SendMsgResponse>> continuation);

    @FormUrlEncoded
    @POST("account/captcha/verify")
    Flowable<VchatResponse<LoginResponse>> verifyCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/captcha/verifyv2")
    Object verifyCaptchaV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<LoginResponse>> continuation);

    @FormUrlEncoded
    @POST("account/phone/bind")
    Flowable<VchatResponse<VerifyMsgResponse>> bindPhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/phone/bindv2")
    Object bindPhoneV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<VerifyMsgResponse>> continuation);

    /**
     * The part name embeds a quote and a filename, so the Content-Disposition header reads
     * name="avatar"; filename="avatar.jpg" and the server receives the body as a file upload; the
     * other avatar registrations reuse this trick.
     */
    @Multipart
    @POST("account/phone/register")
    Flowable<VchatResponse<LoginResponse>> registerPhone(@PartMap Map<String, String> params, @Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar);

    @Multipart
    @POST("account/phone/registerv2")
    Flowable<VchatResponse<LoginResponse>> registerPhoneV2(@PartMap Map<String, String> params, @Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar);

    @FormUrlEncoded
    @POST("account/weixin/login")
    Flowable<VchatResponse<LoginResponse>> loginWeixin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/weixin/loginv2")
    Object loginWeixinV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<LoginResponse>> continuation);

    @Multipart
    @POST("account/weixin/registerv2")
    Flowable<VchatResponse<LoginResponse>> registerWeixinAccountV2(@PartMap Map<String, String> params, @Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar);

    /**
     * The payload is typed as Object, so only the envelope (success or error) carries meaning for
     * callers.
     */
    @FormUrlEncoded
    @POST("account/phone/checkname")
    Object checkNameExists(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<Object>> continuation);

    @FormUrlEncoded
    @POST("account/base/nickName")
    Object checkNickName(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<String>> continuation);

    /**
     * Posts to the same registerv2 endpoint as registerWeixinAccountV2 but sends only the map
     * parts, with no avatar file.
     */
    @Multipart
    @POST("account/weixin/registerv2")
    Flowable<VchatResponse<LoginResponse>> registerWeixinAccountV2Simple(@PartMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/qq/login")
    Flowable<VchatResponse<LoginResponse>> loginQq(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/qq/loginv2")
    Object loginQqV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<LoginResponse>> continuation);

    @Multipart
    @POST("account/qq/register")
    Flowable<VchatResponse<LoginResponse>> registerQqAccount(@PartMap Map<String, String> params, @Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar);

    @Multipart
    @POST("account/qq/registerv2")
    Flowable<VchatResponse<LoginResponse>> registerQqAccountV2(@PartMap Map<String, String> params, @Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar);

    /**
     * The older avatar list comes back as plain strings; avatarsv3 below wraps the result in
     * AvatarBean instead.
     */
    @FormUrlEncoded
    @POST("account/base/avatars")
    Flowable<VchatResponse<List<String>>> getAvatars(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/base/avatarsv3")
    Flowable<VchatResponse<AvatarBean>> getAvatarsV3(@FieldMap Map<String, String> params);

    /**
     * Has no parameters and no form encoding, so Retrofit sends the POST with an empty body.
     */
    @POST("user/interesttag/config")
    Flowable<VchatResponse<ResonanceCardResponse>> getInterestTagConfig();

    @FormUrlEncoded
    @POST("user/interesttag/edit")
    Flowable<VchatResponse<ResonanceEditResponse>> editInterestTags(@FieldMap Map<String, String> params);

    @POST("user/interesttag/finish")
    Flowable<VchatResponse<Object>> finishInterestTags();

    @Multipart
    @POST("account/weixin/register")
    Flowable<VchatResponse<LoginResponse>> registerWeixinAccount(@PartMap Map<String, String> params, @Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar);

    /**
     * Same register endpoint as registerWeixinAccount, without the avatar part.
     */
    @Multipart
    @POST("account/weixin/register")
    Flowable<VchatResponse<LoginResponse>> registerWeixinAccountSimple(@PartMap Map<String, String> params);

    /**
     * Returns the raw response body as a String rather than a VchatResponse, so callers parse the
     * config themselves.
     */
    @FormUrlEncoded
    @POST("app/config/index")
    Flowable<String> getAppConfig(@FieldMap Map<String, String> params);

    /**
     * Coroutine form of the reactive getAppConfig (its own name, as Kotlin cannot tell the two apart by the
     * extra Continuation parameter).
     */
    @FormUrlEncoded
    @POST("app/config/index")
    Object getAppConfigSuspend(@FieldMap Map<String, String> params, Continuation<? super String> continuation);

    @FormUrlEncoded
    @POST("location/user/update")
    Flowable<VchatResponse<UpdateLocationResponse>> updateLocation(@FieldMap Map<String, String> params);

    /**
     * One-key login payload is OneKeyAuthLoginResponse rather than LoginResponse; bindv2 returns
     * its own bind response type.
     */
    @FormUrlEncoded
    @POST("account/universe/login")
    Flowable<VchatResponse<OneKeyAuthLoginResponse>> loginUniverse(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/universe/loginv2")
    Object loginUniverseV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<OneKeyAuthLoginResponse>> continuation);

    @FormUrlEncoded
    @POST("account/universe/bindv2")
    Object bindUniverseV2(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<OneKeyAuthBindResponse>> continuation);

    /**
     * Sends a single form field named keyword instead of a parameter map.
     */
    @FormUrlEncoded
    @POST("web/account/reasons")
    Flowable<VchatResponse<LogoffReasonsResponse>> getLogoffReasons(@Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("account/logout/submit")
    Flowable<VchatResponse<Object>> submitLogout(@Field("reasonid") Integer reasonid, @Field("content") String content, @Field("token") String token);

    /**
     * Unlike the other reactive calls, cancel and confirm return Observable, and both post an
     * empty body.
     */
    @POST("account/logout/cancel")
    Observable<VchatResponse<Object>> cancelLogout();

    @POST("account/logout/confirm")
    Observable<VchatResponse<Object>> confirmLogout();

    /**
     * The response has no data payload; success or failure is read from the envelope alone.
     */
    @FormUrlEncoded
    @POST("account/base/check/valid")
    Flowable<VchatNoDataResponse> checkValid(@FieldMap Map<String, String> params);

    /**
     * The payload is an untyped map, so callers must cast each value themselves.
     */
    @FormUrlEncoded
    @POST("account/base/before/register")
    Flowable<VchatResponse<Map<String, Object>>> getBeforeRegisterInfo(@FieldMap Map<String, String> params);
}
