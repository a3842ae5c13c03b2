/*
 * Handles room red-envelope requests: cover info, unpacking, a room-triggered refresh and the
 * lucky-user list. Each of the four methods makes one call on a shared RedEnvelopeApi service,
 * which is created on first use. Each call runs on Dispatchers.IO inside withContextSafeResult.
 * The methods return a ResponseResult wrapping the server's VchatResponse, so callers read both
 * layers.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagCoverInfoResponse
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagUserListResponse
import com.talvetra.vchat.module_room.api.response.RoomCommonUnpackRedBagResponse
import com.talvetra.vchat.module_room.api.service.RedEnvelopeApi
import kotlinx.coroutines.Dispatchers

class RoomCommonRedBagRepository : MvvmKt() {
    /**
     * The service is created on the first call of any method and reused afterwards.
     */
    private val apiService by lazy { ServiceLocator.instance.createDefaultService(RedEnvelopeApi::class.java) }

    suspend fun getRedBagCoverInfo(redBagId: String): ResponseResult<VchatResponse<RoomCommonRedBagCoverInfoResponse>> {
        // The same redBagId is passed unchanged to the cover, unpack and lucky-list endpoints.
        return withContextSafeResult(Dispatchers.IO) {
            apiService.getRedEnvelopeCover(redBagId)
        }
    }

    /// 拆红包
    suspend fun unpackRedBag(redBagId: String): ResponseResult<VchatResponse<RoomCommonUnpackRedBagResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            apiService.unpackRedEnvelope(redBagId)
        }
    }

    /// 房间促发红包
    suspend fun refreshRoomMatchRedBag(roomId: String): ResponseResult<VchatResponse<Any>> {
        // The payload is typed Any, so callers get no typed body from this room-level call.
        return withContextSafeResult(Dispatchers.IO) {
            apiService.getRedEnvelopeRoomInfo(roomId)
        }
    }

    /// 获取红包用户信息
    suspend fun getRedBagUserInfo(redBagId: String): ResponseResult<VchatResponse<RoomCommonRedBagUserListResponse>> {
        // Returns the lucky list for one envelope, keyed by redBagId.
        return withContextSafeResult(Dispatchers.IO) {
            apiService.getRedEnvelopeLuckyList(redBagId)
        }
    }


}
