/*
 * Exposes the group room list by handing back the response of RoomHomeApi.getRecommendUsers from a
 * lazily created service, without changing dispatcher or wrapping the result.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.GroupRoomListBean
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.service.RoomHomeApi

class GroupRoomRepository : MvvmKt() {
    private val apiService by lazy { ServiceLocator.instance.createDefaultService(RoomHomeApi::class.java) }

    /**
     * Any exception from the call reaches the caller unwrapped.
     */
    suspend fun getGroupRoomList(): VchatResponse<GroupRoomListBean> {
        return apiService.getRecommendUsers()
    }
}
