/*
 * Retrofit API that receives an HZ gift for a room through a form POST, returning an RxJava
 * Observable of the wrapped response.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomSendHzGiftData;

import io.reactivex.Observable;
import kotlin.Metadata;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * HZ礼物service
 */
@Metadata
public interface RoomGiftService {
    /**
     * The request is sent only when the Observable is subscribed.
     */
    @FormUrlEncoded
    @POST("gift/hz/give/recieve")
    Observable<VchatResponse<RoomSendHzGiftData>> receiveHzGift(@Field("roomId") String roomId);
}
