/*
 * Wraps the room home API in suspend functions for followed and same-city room lists, follow
 * toggling and follow recommendations. Three of the four calls pass the current value of
 * VchatCloundConfig.getRoomNewRecommend() as their first argument, and that value is read again on
 * each call rather than cached here.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomOverResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.CityWideResponse
import com.talvetra.vchat.module_room.api.response.FriendOnlineV2Response
import com.talvetra.vchat.module_room.api.service.RoomHomeApi

class RoomRepository : MvvmKt() {
    private val api by lazy { ServiceLocator.instance.createDefaultService(RoomHomeApi::class.java) }

    suspend fun fetchOnlineFriends(): VchatResponse<FriendOnlineV2Response> {
        return api.getFollowingRooms(VchatCloundConfig.getRoomNewRecommend())
    }

    /**
     * The city string is forwarded unchanged after the shared config value.
     */
    suspend fun fetchCityWide(city: String): VchatResponse<CityWideResponse> {
        return api.getSameCityRecommend(VchatCloundConfig.getRoomNewRecommend(), city)
    }

    /**
     * This forwards to toggleFollowSuspend, so each call sends a follow toggle
     * for the given room.
     */
    suspend fun toggleRoomFollow(follow: Int, roomId: String): VchatResponse<Any> {
        return api.toggleFollowSuspend(follow, roomId)
    }

    /**
     * Despite its name, this returns the API's follow recommendation list, with the same config
     * value as the other list calls.
     */
    suspend fun fetchRoomOver(): VchatResponse<RoomOverResponse> {
        return api.getFollowRecommend(VchatCloundConfig.getRoomNewRecommend())
    }
}
