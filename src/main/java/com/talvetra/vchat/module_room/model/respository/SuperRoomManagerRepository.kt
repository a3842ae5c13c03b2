/*
 * Fetches super-room income data for room owners and hosts from SuperRoomIncomeApi, running each
 * request on the IO dispatcher and returning it wrapped in ResponseResult around VchatResponse.
 * All five methods share one lazily created service and hold no other state, so they can be called
 * in any order.
 */
package com.talvetra.vchat.module_room.model.respository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.RoomHistoryData
import com.talvetra.vchat.module_room.api.response.SuperRoomHostIncomeResponse
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeResponse
import com.talvetra.vchat.module_room.api.response.SuperRoomStandardResponse
import com.talvetra.vchat.module_room.model.SuperRoomIncomeApi
import kotlinx.coroutines.Dispatchers

class SuperRoomManagerRepository : MvvmKt() {

    /**
     * Created on the first call to any method and reused after that, through ServiceLocator's
     * default service factory.
     */
    private val model by lazy { ServiceLocator.instance.createDefaultService(SuperRoomIncomeApi::class.java) }

    /**
     * 获取超级厅的收益首页
     */
    suspend fun getSuperRoomIncomeIndex(): ResponseResult<VchatResponse<SuperRoomIncomeResponse>> {
        // Moves the request onto Dispatchers.IO, so callers may suspend from the main thread;
        // every method below repeats this pattern.
        return withContextSafeResult(Dispatchers.IO) {
            model.queryOwnerIncome()
        }
    }

    /**
     * 获取主持的超级厅的收益首页
     */
    suspend fun getSuperRoomHostIncomeIndex(): ResponseResult<VchatResponse<SuperRoomHostIncomeResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            model.queryHostIncome()
        }
    }

    /**
     * 获取超级厅的分成比例
     */
    suspend fun getSuperRoomStandard(): ResponseResult<VchatResponse<SuperRoomStandardResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            model.queryOwnerStandard()
        }
    }

    /**
     * 获取厅老板的历史收益
     */
    suspend fun getIncomeOwnerHistory(): ResponseResult<VchatResponse<RoomHistoryData>> {
        // Owner and host history share the RoomHistoryData type; only the endpoint differs,
        // queryOwnerHistory here and queryHostHistory below.
        return withContextSafeResult(Dispatchers.IO) {
            model.queryOwnerHistory()
        }
    }

    /**
     * 获取厅主持的历史收益
     */
    suspend fun getIncomeHosterHistory(): ResponseResult<VchatResponse<RoomHistoryData>> {
        return withContextSafeResult(Dispatchers.IO) {
            model.queryHostHistory()
        }
    }

}
