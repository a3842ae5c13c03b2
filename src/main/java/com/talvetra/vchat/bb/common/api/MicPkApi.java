/*
 * Retrofit form POSTs for mic PK. Each Observable sends its request only when subscribed, and
 * sends it again on every new subscription.
 */
package com.talvetra.vchat.bb.common.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface MicPkApi {

    /**
     * The int type goes out as decimal text, and Retrofit leaves any null String field out of the
     * body.
     */
    @POST("room/micpk/user/pk")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> startMicPk(@Field("type") int type, @Field("remoteId") String remoteId, @Field("roomMode") String roomMode);

    @POST("room/micpk/quitChopKill")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> quitChopKill(@Field("micPkId") String micPkId, @Field("chopKillRound") String chopKillRound);
}
