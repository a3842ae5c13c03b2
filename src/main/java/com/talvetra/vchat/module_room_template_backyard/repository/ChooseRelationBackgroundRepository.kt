/*
 * Fetches, marks and renames the limited relation backgrounds of a backyard room through
 * BackyardApi2. Each of the three suspend methods runs its single API call on Dispatchers.IO
 * inside withContextSafeResult, so callers get a ResponseResult rather than the raw VchatResponse.
 */
package com.talvetra.vchat.module_room_template_backyard.repository

import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi2
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse
import kotlinx.coroutines.Dispatchers

class ChooseRelationBackgroundRepository : BaseModel() {

    /**
     * Built on first use, so no service is created until one of the methods runs; all three
     * methods share this one instance.
     */
    private val api by lazy { ServiceLocator.instance.createDefaultService(BackyardApi2::class.java) }

    suspend fun getBackyardLimitedRelationList(
        roomId: String
    ): ResponseResult<VchatResponse<AuctionV2LimitedRelationResponse>> = withContextSafeResult(Dispatchers.IO) {
        api.getLimitedRelationPanel(roomId)
    }

    /**
     * hitWidgetId may be null and is passed on as it is; popup and hit go unchanged into the
     * request.
     */
    suspend fun setBackyardLimitedRelationHit(
        roomId: String,
        hitWidgetId: String?,
        popup: Boolean,
        hit: Boolean
    ): ResponseResult<VchatResponse<Any>> = withContextSafeResult(Dispatchers.IO) {
        // the current auction id is sent along with the hit widget
        api.hitLimitedRelation(roomId, BackyardAuctionManager.getAuctionId(), hitWidgetId, popup, hit)
    }

    suspend fun setBackyardLimitedRelationCustomName(
        roomId: String,
        relationName: String,
        type: String
    ): ResponseResult<VchatResponse<Any>> = withContextSafeResult(Dispatchers.IO) {
        api.customLimitedRelation(roomId, relationName, type)
    }
}
