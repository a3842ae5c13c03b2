/*
 * Retrofit declaration of a form-encoded POST to room/message/emotion that sends the room id as
 * the roomid field and emits the wrapped RoomEmotionResponse through an RxJava Observable.
 */
package com.talvetra.vchat.module_room.emotion.data.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomEmotionApi {

    @POST("room/message/emotion")
    @FormUrlEncoded
    Observable<VchatResponse<RoomEmotionResponse>> fetchRoomEmotion(@Field("roomid") String remoteId);
}
