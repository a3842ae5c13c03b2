/*
 * Unwraps a relation-list response into a plain list of relation items and hands it to the block
 * supplied by the caller.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationItem
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationListResponse

class RelationsListCallback(
    private val block: (List<AuctionV2RelationItem>) -> Unit,
) : (VchatResponse<AuctionV2RelationListResponse>) -> Unit {
    override fun invoke(response: VchatResponse<AuctionV2RelationListResponse>) {
        // A null relations field is passed on as an empty list, so block never receives null.
        block(response.data.relations ?: emptyList())
    }
}
