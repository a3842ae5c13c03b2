/*
 * Retrofit form POSTs that edit a room's profile, set an auction custom name and change the
 * free-mic setting. Each returns an untyped Object payload.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomApi {

    /**
     * The tagids argument is posted under the singular key tagid, so all tags travel in one field.
     */
    @POST("room/profile/edit")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> editRoomProfile(@Field("roomid") String roomId, @Field("tagid") String tagids, @Field("roomName") String roomName, @Field("topic") String topic);


    /**
     * Uses the auction setting path rather than a room path, and posts the name under custom_name.
     */
    @POST("auction/setting/setcustomname")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> setCustomName(@Field("roomid") String roomId, @Field("custom_name") String customName);


    /**
     * 房间空麦设置
     */
    @POST("room/mic/free")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> updateMicFree(@Field("roomid") String roomId, @Field("micfree") int micFree);
}
