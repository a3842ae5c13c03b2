/*
 * Fetches one page of room honor rankings by handing all six arguments, unchanged, to the honor
 * service on the IO dispatcher. The outcome comes back as a ResponseResult built by
 * withContextSafeResult.
 */
package com.talvetra.vchat.module_room.model.respository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.service.RoomHonorService
import com.talvetra.vchat.module_room.entity.RoomRankListResponse
import kotlinx.coroutines.Dispatchers

class RoomSwipeRefreshRankListRepository : MvvmKt(){

    /**
     * Lazy, so the service is created on first use and then reused for every later call on this
     * repository instance.
     */
    private val api: RoomHonorService by lazy {
        ServiceLocator.instance.createDefaultService(RoomHonorService::class.java)
    }

    suspend fun getRoomRankList(
        dataType: Int,
        tabType: Int,
        ownerId: String?,
        index: Int,
        offset: Int,
        count: Int
    ): ResponseResult<VchatResponse<RoomRankListResponse>> = withContextSafeResult(Dispatchers.IO){
        api.getHonorList(dataType, tabType, ownerId, index, offset, count)
    }
}
