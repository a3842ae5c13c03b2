/*
 * Retrofit endpoints for host status, recommended hosts and app pop-up requests. The status and
 * recommendation calls post without a form body.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse;
import com.talvetra.vchat.app.common.api.response.McRecommendUserResponse;
import com.talvetra.vchat.app.common.api.response.NewChallengeInfoResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The two status calls take no arguments. requestAppPopup is written for coroutines, while the
 * rest return Observable.
 */
@Metadata
public interface McApi {

    /**
     * 获取主播状态信息
     */
    @POST("mc/getMcStatusInfo")
    Observable<VchatResponse<NewChallengeInfoResponse>> getMcStatusInfo();

    /**
     * 推荐主播
     */
    @POST("mc/getMcRecommendUser")
    Observable<VchatResponse<McRecommendUserResponse>> getMcRecommendUser();

    /**
     * From Kotlin this is a suspend function: the calling coroutine supplies the Continuation, and
     * the Object return holds either the VchatResponse or a suspension marker, so Java callers
     * cannot use it like the Observable methods. isGuide goes out as true or false, and the
     * remoteId argument is posted under the key inviterId.
     */
    @POST("app/popup/req")
    @FormUrlEncoded
    Object requestAppPopup(@Field("scene") String scene,
                           @Field("isGuide") boolean isGuide,
                           @Field("popCode") String popCode,
                           @Field("inviterId") String remoteId,
                          Continuation<? super VchatResponse<AppPopUpInfoResponse>> continuation);
}
