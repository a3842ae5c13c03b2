package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomOpenAwardGodRankRedBagResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间红包service
 */
@Metadata
public interface RoomRedBagService {
    /**
     * 周星榜5个（前三、幸运、普通）红包
     *
     * @param roomId  String
     * @param continuation Continuation<? super VchatResponse<RoomOpenAwardGodRankRedBagResponse>>
     * @return Object
     */
    @FormUrlEncoded
    @POST("/room/rob/red/bg")
    Object robRedBag(@Field("roomId") String roomId,
                     Continuation<? super VchatResponse<RoomOpenAwardGodRankRedBagResponse>> continuation);
}
