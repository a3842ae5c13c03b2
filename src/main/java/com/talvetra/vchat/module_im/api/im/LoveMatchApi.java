/*
 * Retrofit declarations for three form-encoded POSTs, each keyed only by remoteid: distance
 * lookup, fateclose and hifate. They return RxJava Flowable rather than Observable, so the
 * Retrofit instance needs a call adapter that produces Flowable.
 */
package com.talvetra.vchat.module_im.api.im;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.api.response.LoveMatchRelationDistanceResponse;

import io.reactivex.Flowable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface LoveMatchApi {
    @FormUrlEncoded
    @POST("relation/user/distance")
    Flowable<VchatResponse<LoveMatchRelationDistanceResponse>> getUserDistance(@Field(value = "remoteid") String remoteId);

    @FormUrlEncoded
    @POST("relation/user/fateclose")
    Flowable<VchatResponse<Object>> closeFate(@Field(value = "remoteid") String remoteId);

    @FormUrlEncoded
    @POST("im/message/hifate")
    Flowable<VchatResponse<Object>> hiFate(@Field(value = "remoteid") String remoteId);
}
