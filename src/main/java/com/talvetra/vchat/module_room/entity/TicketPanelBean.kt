/*
 * Holds one ticket panel's values as a data class, including a mutable TicketItemInfo list and a
 * DivineInfo.
 */
package com.talvetra.vchat.module_room.entity

/**
 * Only colorType has a default, 0; every other argument must be passed, though any may be null.
 */
data class TicketPanelBean(
    var categoryId: String?,
    var bid: String?,
    var name: String?,
    //商品id
    var productId: String?,
    var diamondCount: String?,
    var giftImage: String?,
    var tollLotteryUrl: String?,
    var giftName: String?,
    var lotteryTicketCount: Int?,
    var lotteryType: Int?,
    var text: String?,
    var list: MutableList<TicketItemInfo>?,
    var colorType: Int? = 0,
    var divine: DivineInfo?
)
