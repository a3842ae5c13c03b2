/*
 * Retrofit declarations of two form-encoded POSTs for relation-graph intimacy data. One returns an
 * RxJava Observable, and the other is a Kotlin suspend function whose result arrives through the
 * Continuation parameter.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.IntimacyGiftInviteResponse;

import io.reactivex.Observable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface IntimacyGiftInviteApiService {
    /**
     * Sends the remote user, the bid, the intimacy ratio and the price, and emits the wrapped
     * GiftIntimacyDescInfo.
     */
    @FormUrlEncoded
    @POST("relation/graph/click/query")
    Observable<VchatResponse<GiftIntimacyDescInfo>> getGiftIntimacyInfo(@Field("remoteId") String remoteId, @Field("bid") String bid, @Field("intimacyRatio") String intimacyRatio, @Field("price") Integer price);

    /**
     * Suspend call: Kotlin callers do not pass the Continuation themselves; the response wraps
     * IntimacyGiftInviteResponse.
     */
    @POST("relation/graph/send/query")
    @FormUrlEncoded
    Object queryRelationGraphSendInfo(@Field("userId") String userId, @Field("remoteId") String remoteId, @Field("bid") String bid, @Field("notNeed") int notNeed, @Field("source") String source, Continuation<? super VchatResponse<IntimacyGiftInviteResponse>> continuation);
}
