/*
 * Fetches the room red bag result for a room by calling the robRedBag endpoint of
 * RoomRedBagService on the IO dispatcher, wrapped in a ResponseResult.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.RoomOpenAwardGodRankRedBagResponse
import com.talvetra.vchat.module_room.api.service.RoomRedBagService
import kotlinx.coroutines.Dispatchers

class RoomOpenAwardGodRankRedBagRepository : MvvmKt() {

    /**
     * The service is built by ServiceLocator only on first use, then reused by later calls on this
     * repository.
     */
    private val api: RoomRedBagService by lazy {
        ServiceLocator.instance.createDefaultService(RoomRedBagService::class.java)
    }

    /**
     * The roomId is forwarded as given, null included; the call runs inside withContextSafeResult
     * on Dispatchers.IO.
     */
    suspend fun robReBag(roomId: String?): ResponseResult<VchatResponse<RoomOpenAwardGodRankRedBagResponse>> =
        withContextSafeResult(Dispatchers.IO) {
            api.robRedBag(roomId)
        }

}
