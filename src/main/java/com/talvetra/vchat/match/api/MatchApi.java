/*
 * Retrofit declarations for match recommendations, match option config and same-city party rooms.
 * Each method is a Kotlin suspend function seen from Java, so it takes a trailing Continuation and
 * returns Object, and the response arrives through that continuation.
 */
package com.talvetra.vchat.match.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean;
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomResponse;
import com.talvetra.vchat.match.model.response.NewMatchRoomResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface MatchApi {
    /**
     * Sends index, count, sex and city as form fields.
     */
    @FormUrlEncoded
    @POST("like/find/indexSameCityOnMicUser/recommend")
    Object recommendSameCity(@Field("index") int idx, @Field("count") int count, @Field("sex") String sex, @Field("city") String city, Continuation<? super VchatResponse<NewMatchRoomResponse>> continuation);


    /**
     * Unlike the same-city call, this one sends no index or city field.
     */
    @FormUrlEncoded
    @POST("like/find/indexOtherCityOnMicUser/recommend")
    Object recommendOtherCity(@Field("count") int count, @Field("sex") String sex, Continuation<? super VchatResponse<NewMatchRoomResponse>> continuation);


    @POST("like/find/getconf")
    Object getMatchOptions(Continuation<? super VchatResponse<MatchOptionSelectBean>> continuation);

    /**
     * The leading slash makes Retrofit resolve this path against the host root rather than the
     * base URL path.
     */
    @POST("/room/home/sameCityParty")
    Object getSameCityParty(Continuation<? super VchatResponse<MatchRecommendPartyRoomResponse>> continuation);
}
