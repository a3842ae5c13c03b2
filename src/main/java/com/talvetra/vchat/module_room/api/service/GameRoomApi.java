package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.home.entity.GameRoomRecommendResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface GameRoomApi {
    /**
     * The list is paged by index and count, sent as ints. gameId and source narrow the result.
     * This is a suspend call through the trailing Continuation.
     */
    @e_2
    @o_2(a = "room/home/gameList")
    Object getGameList(@c_2(a = "index") int index, @c_2(a = "count") int count, @c_2(a = "gameId") String gameId, @c_2(a = "source") String source, Continuation<? super VchatResponse<GameRoomRecommendResponse>> continuation);
}
