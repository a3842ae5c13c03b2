/*
 * Retrofit endpoints for account appeals: submitting an appeal to user/appeal/index, in reactive
 * and coroutine forms, and checking whether the user may appeal.
 */
package com.meldatra.login.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.meldatra.login.bean.AppealCheckResponse;
import com.meldatra.login.bean.AppealSubmitResponse;

import io.reactivex.Flowable;

import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlin.Metadata;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 申诉数据接口
 */
@Metadata
public interface AppealApi {

    /**
     * 提交申诉信息
     */
    @FormUrlEncoded
    @POST("user/appeal/index")
    Flowable<VchatResponse<AppealSubmitResponse>> getAppealIndex(@FieldMap Map<String, String> params);

    /**
     * Coroutine form of getAppealIndex: it posts to the same endpoint and yields the same
     * AppealSubmitResponse payload.
     */
    @FormUrlEncoded
    @POST("user/appeal/index")
    Object submitAppeal(@FieldMap Map<String, String> params, Continuation<? super VchatResponse<AppealSubmitResponse>> continuation);

    /**
     * 检查用户是否可申诉
     */
    @FormUrlEncoded
    @POST("user/appeal/check")
    Flowable<VchatResponse<AppealCheckResponse>> checkAppeal(@FieldMap Map<String, String> params);

}
