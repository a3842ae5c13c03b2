/*
 * Stores the response's auction item as BackyardAuctionManager's current auction, then runs the
 * wrapped callback.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2

class StoreAuctionItemThenRun(private val block: () -> Unit) : (VchatResponse<AuctionItemEntityV2>) -> Unit {
    override fun invoke(response: VchatResponse<AuctionItemEntityV2>) {
        // The value is stored before block runs, so code in the callback sees the new current
        // auction.
        BackyardAuctionManager.setCurrentAuction(response.data)
        block()
    }
}
