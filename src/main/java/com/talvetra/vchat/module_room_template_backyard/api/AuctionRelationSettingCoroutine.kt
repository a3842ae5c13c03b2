/*
 * Submits a chosen relation for an auction by passing the room, auction and relation ids to the
 * view model's model and returning its response.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * 设置竞拍关系
 */
internal suspend fun auctionRelationSettingCoroutine(
    viewModel: AuctionViewModelV3,
    roomId: String,
    auctionId: String,
    relationId: Int,
): VchatResponse<Any> {
    return viewModel.model.confirmAuctionWithCount(
        roomId, auctionId, relationId
    )
}
