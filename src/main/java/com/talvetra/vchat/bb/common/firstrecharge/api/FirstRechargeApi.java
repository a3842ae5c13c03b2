package com.talvetra.vchat.bb.common.firstrecharge.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.firstrecharge.api.response.FirstRechargeTypeResponse;
import com.talvetra.vchat.bb.common.firstrecharge.api.response.RechargeGiftDataResponse;

import io.reactivex.q_2;

import kotlin.coroutines.Continuation;
import kotlin.Metadata;

import retrofit2.b.o_2;

@Metadata
public interface FirstRechargeApi {

    /**
     * Same endpoint as fetchFirstRechargeCoroutine; this variant returns an Rx stream instead of
     * suspending.
     */
    @o_2(a = "account/recharge/firstrecharge")
    q_2<VchatResponse<FirstRechargeTypeResponse>> fetchFirstRecharge();

    /**
     * Suspending form of fetchFirstRecharge, for coroutine callers; both hit the same path.
     */
    @o_2(a = "account/recharge/firstrecharge")
    Object fetchFirstRechargeCoroutine(Continuation<? super VchatResponse<FirstRechargeTypeResponse>> continuation);

    /**
     * Suspending call for the recharge gift list.
     */
    @o_2(a = "account/recharge/gift")
    Object fetchRechargeGifts(Continuation<? super VchatResponse<RechargeGiftDataResponse>> continuation);
}
