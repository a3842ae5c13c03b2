package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.MySettleRoomListResponse;
import com.talvetra.vchat.app.common.api.response.RoomSettlePushStateResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * The push setting call sends roomId in camel case, unlike the roomid key used elsewhere.
 */
@Metadata
public interface RoomSettleApi {
    /**
     * enabled is a boxed Boolean, so it can be null.
     */
    @o_2(a = "room/settle/push/setting")
    @e_2
    q_2<VchatResponse<RoomSettlePushStateResponse>> setSettlePushState(
            @c_2(a = "roomId") String roomId, @c_2(a = "enabled") Boolean enabled);

    /**
     * This takes no fields and lists the caller's settled rooms.
     */
    @o_2(a = "room/settle/userSettle/rooms")
    q_2<VchatResponse<MySettleRoomListResponse>> getSettleRoomList();
}
