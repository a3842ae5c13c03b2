/*
 * Fetches the bottom control panel mode for one room: its single suspend method passes the room id
 * to a lazily built RoomProfileApi service and hands back the reply as a ResponseResult.
 */
package com.talvetra.vchat.module_room.model.respository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.entity.RoomBottomControlModelBean
import com.talvetra.vchat.module_room.model.RoomProfileApi
import kotlinx.coroutines.Dispatchers

/**语音房底部控制面板相关
 */
class RoomBottomControlPanelRepository : MvvmKt() {

    /**
     * ServiceLocator creates this service on first use, so building the repository creates no
     * service until a request runs.
     */
    private val model by lazy {
        ServiceLocator.instance.createDefaultService(RoomProfileApi::class.java)
    }

    suspend fun requestRoomProfileMode(roomId: String)
            : ResponseResult<VchatResponse<RoomBottomControlModelBean>> {
        // The request runs on the context from Dispatchers.IO, and withContextSafeResult turns the
        // outcome into a ResponseResult the caller inspects.
        return withContextSafeResult(Dispatchers.IO) {
            model.queryProfileMode(roomId)
        }
    }
}
