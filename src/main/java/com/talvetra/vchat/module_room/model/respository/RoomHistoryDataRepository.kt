/*
 * Loads income history from RoomIncomeHistoryApi in host and owner forms. Both suspend methods
 * share one lazily built service and return each reply inside a ResponseResult.
 */
package com.talvetra.vchat.module_room.model.respository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.RoomHistoryData
import com.talvetra.vchat.module_room.model.RoomIncomeHistoryApi
import kotlinx.coroutines.Dispatchers

class RoomHistoryDataRepository : MvvmKt() {

    /**
     * Created once on first access and then reused by both methods. Kotlin's default lazy mode
     * also synchronizes that first creation across threads.
     */
    private val model by lazy {
        ServiceLocator.instance.createDefaultService(RoomIncomeHistoryApi::class.java)
    }

    suspend fun getIncomeHostHistory(): ResponseResult<VchatResponse<RoomHistoryData>> {
        // The call runs on the context from Dispatchers.IO, and the response comes back wrapped in a
        // ResponseResult rather than returned bare.
        return withContextSafeResult(Dispatchers.IO) {
            model.queryHostHistory()
        }
    }

    /**
     * Matches the host call and differs only in the endpoint it invokes. Neither method takes an
     * argument.
     */
    suspend fun getIncomeOwnerHistory(): ResponseResult<VchatResponse<RoomHistoryData>> {
        return withContextSafeResult(Dispatchers.IO) {
            model.queryOwnerHistory()
        }
    }
}
