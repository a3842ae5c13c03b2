/*
 * Reads a room's limited relation list and writes two settings for it, a hit flag with a popup
 * flag for one widget and a custom relation name, each as a suspend call run on Dispatchers.IO
 * through its own lazily created AuctionApi2 service and returned wrapped in ResponseResult.
 */
package com.talvetra.vchat.module_room_template_auction.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi2
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse
import kotlinx.coroutines.Dispatchers

class ChooseRelationBackgroundRepository : MvvmKt() {
    /**
     * Created on first use and kept for the life of this repository.
     */
    private val api by lazy { ServiceLocator.instance.createDefaultService(AuctionApi2::class.java) }

    suspend fun getLimitedRelationList(roomId: String): ResponseResult<VchatResponse<AuctionV2LimitedRelationResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.getLimitedRelationList(roomId)
        }
    }

    suspend fun setLimitedRelationHit(roomId: String, hitWidgetId: String, popup: Boolean, hit: Boolean): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.hitLimitedRelation(roomId, hitWidgetId, popup, hit)
        }
    }

    /**
     * relationName and type go to the API as given, with no checks here.
     */
    suspend fun setLimitedRelationCustomName(roomId: String, relationName: String, type: String): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.customLimitedRelation(roomId, relationName, type)
        }
    }
}
