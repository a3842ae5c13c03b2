package com.talvetra.vchat.module_room.allpk.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomAllPkProfileResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Endpoints for the mic PK feature. Every path here begins with "/", so it resolves from the host
 * root rather than from any path segment in the base URL.
 */
@Metadata
public interface AllPkApi {
    @e_2
    @o_2(a = "/room/micpk/profile")
    q_2<VchatResponse<RoomAllPkProfileResponse>> getProfile(@c_2(a = "roomId") String roomId, @c_2(a = "hasStartEvent") Boolean hasStartEvent, @c_2(a = "roomMode") String roomMode);

    @e_2
    @o_2(a = "/room/micpk/quitGame")
    q_2<VchatResponse<Object>> quitGame(@c_2(a = "roomId") String roomId, @c_2(a = "roomMode") String roomMode);

    @e_2
    @o_2(a = "/room/micpk/changeHostMic")
    q_2<VchatResponse<Object>> changeHostMic(@c_2(a = "currentRoomId") String currentRoomId, @c_2(a = "hostId") String hostId, @c_2(a = "status") String status, @c_2(a = "roomMode") String roomMode);
}
