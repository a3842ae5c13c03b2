/*
 * Wraps the room background endpoints as suspend calls: list the choices, switch to one, set or
 * upload a custom image, and reset. Each method forwards its arguments unchanged to one method of
 * a shared RoomBackgroundApi service and hands back that call's wrapped result. No state is kept
 * between calls beyond the service itself, and no call depends on another being made first.
 */
package com.talvetra.vchat.module_room.background.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundResponse
import com.talvetra.vchat.module_room.api.response.RoomChangeBackgroundResponse
import com.talvetra.vchat.module_room.api.service.RoomBackgroundApi
import com.talvetra.vchat.roomlink.room.api.response.RoomBackgroundResponse

import kotlinx.coroutines.Dispatchers

import okhttp3.MediaType
import okhttp3.RequestBody

import java.io.File

/**
 * Repository for room background calls; every method runs its request inside withContextSafeResult
 * on the context from Dispatchers.IO and returns a ResponseResult rather than letting the call's
 * exception escape.
 */
class RoomBackgroundV2Repository : MvvmKt() {
    /**
     * Built through ServiceLocator on first use and then shared by every method; the lazy
     * delegate's default lock yields one instance even if first calls race.
     */
    private val apiService by lazy { ServiceLocator.instance.createDefaultService(RoomBackgroundApi::class.java) }

    /**
     * A null roomId is not checked here and reaches the API call as is.
     */
    suspend fun getRoomBackgroundList(roomId: String?): ResponseResult<VchatResponse<RoomBackgroundResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            apiService.getBackgroundList(roomId)
        }
    }

    /**
     * Both url and backgroundId are forwarded; choosing between them is left to the caller and the
     * server.
     */
    suspend fun changeRoomBackground(roomId: String?, url: String?, backgroundId: String?)
            : ResponseResult<VchatResponse<RoomChangeBackgroundResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            apiService.changeBackground(roomId, url, backgroundId)
        }
    }

    suspend fun customRoomBackgroundImage(roomId: String?, type: Int?, imageId: String?)
            : ResponseResult<VchatResponse<CustomRoomBackgroundResponse>> {

        return withContextSafeResult(Dispatchers.IO) {
            apiService.setBackgroundImage(roomId, type, imageId)
        }
    }

    /**
     * Unlike customRoomBackgroundImage, this also sends the image file's contents alongside the
     * ids.
     */
    suspend fun uploadCustomRoomBackgroundImage(roomId: String?, type: Int?, imageId: String?, imagePath: String)
            : ResponseResult<VchatResponse<CustomRoomBackgroundResponse>> {
        return withContextSafeResult(Dispatchers.IO) {

            // OkHttp streams the file only when the body is written during the request, so a
            // missing path fails there, inside the wrapped block.
            val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), File(imagePath))
            apiService.uploadBackgroundImage(roomId, type, imageId, requestFile)
        }
    }

    /**
     * The payload is typed Any since no field of it is read here.
     */
    suspend fun resetCustomRoomBackgroundImage(roomId: String?)
            : ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            apiService.resetBackground(roomId)
        }
    }
}
