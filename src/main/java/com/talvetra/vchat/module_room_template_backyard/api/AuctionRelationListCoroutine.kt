/*
 * Fetches the auction relation list for a room by delegating straight to the view model's model
 * and returning its response unchanged to the suspending caller.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationListResponse

/**
 * 获取竞拍关系列表
 */
internal suspend fun auctionRelationListCoroutine(
    viewModel: AuctionViewModelV3,
    roomId: String,
    auctionId: String
): VchatResponse<AuctionV2RelationListResponse> {
    return viewModel.model.fetchRelationList(
        roomId, auctionId
    )
}
