/*
 * Retrofit endpoints for the room mic PK feature: load its profile, quit the game, or change the
 * host mic, each sending roomMode. Each form-encoded POST returns an RxJava Observable, so nothing
 * is sent until it is subscribed. The leading slash makes Retrofit resolve these paths from the
 * host root.
 */
package com.talvetra.vchat.module_room.allpk.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomAllPkProfileResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface AllPkApi {
    /**
     * A null hasStartEvent is left out of the form body because Retrofit skips null field values.
     */
    @FormUrlEncoded
    @POST("/room/micpk/profile")
    Observable<VchatResponse<RoomAllPkProfileResponse>> getProfile(@Field("roomId") String roomId, @Field("hasStartEvent") Boolean hasStartEvent, @Field("roomMode") String roomMode);

    @FormUrlEncoded
    @POST("/room/micpk/quitGame")
    Observable<VchatResponse<Object>> quitGame(@Field("roomId") String roomId, @Field("roomMode") String roomMode);

    /**
     * The status value is sent as a string.
     */
    @FormUrlEncoded
    @POST("/room/micpk/changeHostMic")
    Observable<VchatResponse<Object>> changeHostMic(@Field("currentRoomId") String currentRoomId, @Field("hostId") String hostId, @Field("status") String status, @Field("roomMode") String roomMode);
}
