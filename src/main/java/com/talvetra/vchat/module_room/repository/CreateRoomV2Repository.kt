/*
 * Gives suspend calls to RoomMiscService endpoints, one method per endpoint. Each method passes
 * its arguments unchanged to a service call run inside withContextSafeResult on Dispatchers.IO,
 * and returns a ResponseResult wrapping the VchatResponse. Two service instances are built lazily,
 * one from the default factory and one from the new-host factory. Every method except
 * roomRandomTopic uses the new-host instance, and the calls need no set order.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic
import com.talvetra.vchat.module_room.api.service.RoomMiscService
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean
import com.talvetra.vchat.module_room.entity.RoomModeReadBean
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import kotlinx.coroutines.Dispatchers

class CreateRoomV2Repository : MvvmKt() {

    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first calls still build only one
     * service. Only roomRandomTopic reads it, so the default service is never created if that
     * method is never called.
     */
    private val apiLazy = lazy { ServiceLocator.instance.createDefaultService(RoomMiscService::class.java) }
    /**
     * This new-host instance serves every endpoint except the random topic.
     */
    private val altApiLazy = lazy { ServiceLocator.instance.createNewHostService(RoomMiscService::class.java) }

    /**
     * The getter returns the same cached instance on every access.
     */
    private val api: RoomMiscService get() = apiLazy.value

    private val altApi: RoomMiscService get() = altApiLazy.value

    /**
     * Null lat or lng values are forwarded as they are, with no check here.
     */
    suspend fun getCity(lat: String?, lng: String?): ResponseResult<VchatResponse<UpdadteCityResponse>> {
        return withContextSafeResult(Dispatchers.IO) { altApi.updateCity(lat, lng) }
    }

    suspend fun locationCity(enabled: Int): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) { altApi.setLocationStatus(enabled) }
    }

    suspend fun getCreateRoomTag(isFromGame: Boolean): ResponseResult<VchatResponse<CustomRoomTagListBean>> {
        return withContextSafeResult(Dispatchers.IO) { altApi.fetchCustomRoomTags(isFromGame) }
    }

    suspend fun getRoomModeRead(roomId: String?): ResponseResult<VchatResponse<RoomModeReadBean>> {
        return withContextSafeResult(Dispatchers.IO) { altApi.readRoomMode(roomId) }
    }

    suspend fun createRoom(
        topic: String?,
        tagId: String?,
        permission: String?,
        remoteIds: String?,
        micFree: String?,
        stage: String?,
        isCustom: String?,
        roomName: String?,
        roomMode: String?,
        gameId: String?,
        source: String?
    ): ResponseResult<VchatResponse<CreatAndJoinRoomResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            // The arguments are positional, so their order must match the service's createRoom
            // parameter order exactly, or values land in the wrong fields.
            altApi.createRoom(
                topic, tagId, permission, remoteIds, micFree,
                stage, isCustom, roomName, roomMode, gameId, source
            )
        }
    }

    suspend fun editRoomMode(
        roomId: String?,
        mode: String?,
        tagId: String?,
        topic: String?,
        gameId: String?
    ): ResponseResult<VchatResponse<RoomModeEditBean>> {
        return withContextSafeResult(Dispatchers.IO) {
            // The last argument is fixed to false, so callers of this method cannot change it.
            altApi.editRoomMode(roomId, mode, tagId, topic, gameId, false)
        }
    }

    suspend fun openSuperRoom(): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            altApi.openRoomTag()
        }
    }

    suspend fun roomRandomTopic(tagId: String?): ResponseResult<VchatResponse<RoomRandomTopic>> {
        // This is the only call that goes through the default-factory service instead of altApi.
        return withContextSafeResult(Dispatchers.IO) { api.getRandomTopic(tagId) }
    }

    suspend fun switchGame(roomId: String?, gameId: String?): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) { altApi.switchMiniGame(roomId, gameId) }
    }

}
