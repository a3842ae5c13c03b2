/*
 * Fetches the seller candidate list for a room and accepts a seller onto the mic, each as one
 * suspend call that moves the AuctionApi2 request onto Dispatchers.IO and hands back its response
 * wrapped in ResponseResult.
 */
package com.talvetra.vchat.module_room_template_auction.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi2
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import kotlinx.coroutines.Dispatchers

class AuctionV2ApplyListRepository : MvvmKt() {
    /**
     * Built on first use, so the service is created once per repository instance.
     */
    private val api: AuctionApi2 by lazy {
        ServiceLocator.instance.createDefaultService(AuctionApi2::class.java)
    }

    suspend fun getAuctionV2ApplyList(roomId: String): ResponseResult<VchatResponse<AuctionV2CandidateResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.getSellerCandidates(roomId)
        }
    }

    /**
     * remoteId may be null and is passed to the API unchanged.
     */
    suspend fun acceptSellerMic(roomId: String, remoteId: String?): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.acceptSeller(roomId, remoteId)
        }
    }
}
