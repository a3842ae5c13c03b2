/*
 * Wraps a callback so that a relation list response is unpacked into its relation items before the
 * callback receives them.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationItem
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationListResponse

/**
 * 竞拍关系列表请求处理
 */
class RelationListResponseHandler(
    private val block: (List<AuctionV2RelationItem>) -> Unit
) : ((VchatResponse<AuctionV2RelationListResponse>) -> Unit) {
    override fun invoke(response: VchatResponse<AuctionV2RelationListResponse>) {
        // A null relations field becomes an empty list, so the block never receives null.
        block(response.data.relations ?: emptyList())
    }
}
