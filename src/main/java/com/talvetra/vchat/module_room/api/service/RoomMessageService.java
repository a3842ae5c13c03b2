/*
 * Retrofit API that fetches a room's built-in messages as voice resources through a form POST.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomVoiceResourceResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间消息service
 */
public interface RoomMessageService {
    /**
     * The form key is lowercase roomid, unlike the roomId used by other room services.
     */
    @FormUrlEncoded
    @POST("room/message/built")
    Observable<VchatResponse<RoomVoiceResourceResponse>> getBuiltInMessages(@Field("roomid") String roomid);
}
