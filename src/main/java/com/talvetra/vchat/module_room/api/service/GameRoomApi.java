/*
 * Loads the game room list through a Kotlin suspend function, which Java sees as a method that
 * takes a Continuation and returns Object.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.home.entity.GameRoomRecommendResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface GameRoomApi {
    /**
     * The trailing Continuation is not a form field; Retrofit uses it to resume the caller with
     * the parsed response.
     */
    @FormUrlEncoded
    @POST("room/home/gameList")
    Object getGameList(@Field("index") int index, @Field("count") int count, @Field("gameId") String gameId, @Field("source") String source, Continuation<? super VchatResponse<GameRoomRecommendResponse>> continuation);
}
