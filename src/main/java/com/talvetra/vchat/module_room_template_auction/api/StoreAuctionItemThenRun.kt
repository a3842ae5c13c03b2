/*
 * Passes the response's data, possibly null, to AuctionDataManager.save before running the
 * follow-up block, so the block always runs after the store.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2

internal class StoreAuctionItemThenRun(
    private val block: () -> Unit,
) : (VchatResponse<AuctionItemEntityV2>) -> Unit {
    override fun invoke(response: VchatResponse<AuctionItemEntityV2>) {
        AuctionDataManager.save(response.data)
        block()
    }
}
