/*
 * Fetches a room's seller candidate list and accepts a candidate onto the mic through the backyard
 * API, running each call on the IO dispatcher and wrapping it in a ResponseResult via
 * withContextSafeResult.
 */
package com.talvetra.vchat.module_room_template_backyard.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi2
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import kotlinx.coroutines.Dispatchers

class BackyardApplyListRepository : MvvmKt() {
    /**
     * Built lazily on first use through ServiceLocator, then shared by both calls.
     */
    private val api: BackyardApi2 by lazy {
        ServiceLocator.instance.createDefaultService(BackyardApi2::class.java)
    }

    suspend fun getBackyardApplyList(roomId: String?): ResponseResult<VchatResponse<AuctionV2CandidateResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.getSellerCandidates(roomId)
        }
    }

    /**
     * roomId and remoteId are passed unchanged, nulls included; the response body is typed Any.
     */
    suspend fun acceptSellerMic(roomId: String?, remoteId: String?): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.acceptSeller(roomId, remoteId)
        }
    }
}
