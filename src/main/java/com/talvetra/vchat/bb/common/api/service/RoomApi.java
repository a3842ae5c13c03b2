package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * The three calls go to different path prefixes, but all of them take roomid.
 */
@Metadata
public interface RoomApi {

    /**
     * The tagids argument is sent under the singular key tagid.
     */
    @o_2(a = "room/profile/edit")
    @e_2
    q_2<VchatResponse<Object>> editRoomProfile(@c_2(a = "roomid") String roomId, @c_2(a = "tagid") String tagids, @c_2(a = "roomName") String roomName, @c_2(a = "topic") String topic);


    /**
     * The key custom_name uses an underscore, while roomName in editRoomProfile is camel case.
     */
    @o_2(a = "auction/setting/setcustomname")
    @e_2
    q_2<VchatResponse<Object>> setCustomName(@c_2(a = "roomid") String roomId, @c_2(a = "custom_name") String customName);


    /**
     * 房间空麦设置
     */
    @o_2(a = "room/mic/free")
    @e_2
    q_2<VchatResponse<Object>> updateMicFree(@c_2(a = "roomid") String roomId, @c_2(a = "micfree") int micFree);
}
