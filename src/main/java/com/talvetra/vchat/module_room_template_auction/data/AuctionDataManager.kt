package com.talvetra.vchat.module_room_template_auction.data

import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager

/**
 * The auction room's (template V2) current auction, as the last response stored it.
 */
object AuctionDataManager {

    private var currentAuction: AuctionItemEntityV2? = null

    /** Keeps the auction a response brought; null clears it. */
    @JvmStatic
    fun save(item: AuctionItemEntityV2?) {
        currentAuction = item
    }

    @JvmStatic
    fun getCurrentAuction(): AuctionItemEntityV2? = currentAuction

    @JvmStatic
    fun getAuctionId(): String? = currentAuction?.auctionId

    /** Whether the room runs the auction template (V2). */
    @JvmStatic
    fun isAuctionLayout(): Boolean = RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V2_TYPE.layoutValue)

    /** The rule picture of the current auction, shown when a rule dialog is given none. */
    @JvmStatic
    fun getDefaultRuleImage(): String? = currentAuction?.ruleUrl

    /** The relation background the server hits by default, from the limited-relation panel; -1 before it loads. */
    private var defaultHitWidgetId = -1

    /** The relation background chosen for the auction; -1 while none is chosen. */
    private var hitWidgetId = -1

    @JvmStatic
    fun setDefaultHitWidgetId(widgetId: Int) {
        defaultHitWidgetId = widgetId
    }

    @JvmStatic
    fun getHitWidgetId(): Int = hitWidgetId

    @JvmStatic
    fun setHitWidgetId(widgetId: Int) {
        hitWidgetId = widgetId
    }
}
