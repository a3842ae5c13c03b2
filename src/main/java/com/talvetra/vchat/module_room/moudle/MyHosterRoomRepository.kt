/*
 * Fetches the rooms the current user hosts by calling the room-tag service on the IO dispatcher
 * and returning its reply wrapped in a ResponseResult. The service instance is created on first
 * use and then reused.
 */
package com.talvetra.vchat.module_room.moudle

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.MyHosterRoomResponse
import com.talvetra.vchat.module_room.api.service.RoomTagService
import kotlinx.coroutines.Dispatchers

class MyHosterRoomRepository: MvvmKt() {
    //房间管理的相关服务
    private val api by lazy { ServiceLocator.instance.createDefaultService(RoomTagService::class.java) }

    /**
     * 获取我创建的房间
     */
    suspend fun getMyHosterRoom(): ResponseResult<VchatResponse<MyHosterRoomResponse>> = withContextSafeResult(Dispatchers.IO) {
        // The reply reaches callers through withContextSafeResult as a ResponseResult rather than
        // as the raw service reply.
        api.getHosterRooms()
    }
}
