/*
 * Retrofit calls that set a room's settle push switch and fetch the user's settle room list. The
 * list call posts an empty body.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.MySettleRoomListResponse;
import com.talvetra.vchat.app.common.api.response.RoomSettlePushStateResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomSettleApi {
    /**
     * enabled is a boxed Boolean: true or false goes out as text, and a null value drops the
     * field.
     */
    @POST("room/settle/push/setting")
    @FormUrlEncoded
    Observable<VchatResponse<RoomSettlePushStateResponse>> setSettlePushState(
            @Field("roomId") String roomId, @Field("enabled") Boolean enabled);

    @POST("room/settle/userSettle/rooms")
    Observable<VchatResponse<MySettleRoomListResponse>> getSettleRoomList();
}
