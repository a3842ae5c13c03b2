/*
 * Declares Retrofit POST endpoints for first-recharge data and recharge gifts, each wrapped in
 * VchatResponse. The first-recharge endpoint comes in two forms: an RxJava Observable and a
 * suspend-style method for Kotlin coroutines.
 */
package com.talvetra.vchat.bb.common.firstrecharge.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.firstrecharge.api.response.FirstRechargeTypeResponse;
import com.talvetra.vchat.bb.common.firstrecharge.api.response.RechargeGiftDataResponse;

import io.reactivex.Observable;

import kotlin.coroutines.Continuation;
import kotlin.Metadata;

import retrofit2.http.POST;

@Metadata
public interface FirstRechargeApi {

    @POST("account/recharge/firstrecharge")
    Observable<VchatResponse<FirstRechargeTypeResponse>> fetchFirstRecharge();

    /**
     * The Continuation parameter and Object return are how a Kotlin suspend function appears from
     * Java.
     */
    @POST("account/recharge/firstrecharge")
    Object fetchFirstRechargeCoroutine(Continuation<? super VchatResponse<FirstRechargeTypeResponse>> continuation);

    @POST("account/recharge/gift")
    Object fetchRechargeGifts(Continuation<? super VchatResponse<RechargeGiftDataResponse>> continuation);
}
