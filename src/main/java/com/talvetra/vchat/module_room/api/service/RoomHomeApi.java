package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.GroupRoomListBean;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.module_room.api.response.CityWideResponse;
import com.talvetra.vchat.module_room.api.response.FriendOnlineV2Response;

import io.reactivex.q_2;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Room home endpoints. Some methods return an Rx stream and others take a Continuation, which
 * makes them Kotlin suspend calls.
 */
@Metadata
public interface RoomHomeApi {
    /**
     * follow is sent as a plain int. toggleFollowSuspend posts to the same path with the same
     * fields, so the two must be changed together.
     */
    @e_2
    @o_2(a = "room/follow/toggle")
    q_2<VchatResponse<Object>> toggleFollow(@c_2(a = "follow") int follow, @c_2(a = "roomId") String roomId);

    /**
     * This is the suspend form of toggleFollow. The last parameter is the Kotlin continuation, so
     * it is not sent as a field.
     */
    @e_2
    @o_2(a = "room/follow/toggle")
    Object toggleFollowSuspend(@c_2(a = "follow") int follow, @c_2(a = "roomId") String roomId, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * roomAbExt is passed through unchanged to the server, here and in the following calls.
     */
    @e_2
    @o_2(a = "room/home/samecity/recommend")
    Object getSameCityRecommend(@c_2(a = "roomAbExt") String roomAbExt, @c_2(a = "city") String city, Continuation<? super VchatResponse<CityWideResponse>> continuation);

    @e_2
    @o_2(a = "room/home/following")
    Object getFollowingRooms(@c_2(a = "roomAbExt") String roomAbExt, Continuation<? super VchatResponse<FriendOnlineV2Response>> continuation);

    /**
     * This call sends no fields and returns a GroupRoomListBean.
     */
    @o_2(a = "room/home/recommend/user")
    Object getRecommendUsers(Continuation<? super VchatResponse<GroupRoomListBean>> continuation);

    @e_2
    @o_2(a = "room/home/follow/recommend")
    Object getFollowRecommend(@c_2(a = "roomAbExt") String roomAbExt, Continuation<? super VchatResponse<RoomOverResponse>> continuation);
}
