package com.talvetra.vchat.module_room.diamondgift.bean

import com.talvetra.vchat.module_room.gift.v2.RoomGiftBannerV2
import java.io.Serializable

/**
 * A gift of the gift panel's backpack ("package") tab, filled from the store's gift list; subPackage
 * holds its remaining count, label and expiry.
 */
class GiftPanelPackage : Serializable {
    /**
     * Every field is nullable and defaults to null, so a field missing from the data stays null.
     */
    var name: String? = null
    var img: String? = null
    var id: Int? = null
    var bid: Int? = null
    var desc: String? = null
    var present: String? = null
    var giftType: Int? = null
    var price: Int? = null
    var originPrice: Int? = null
    var priceLabel: String? = null
    var label: GiftPanelLabel? = null
    var type: Int? = null
    var level: Int? = null
    /**
     * Backticks are needed because package is a Kotlin keyword; the property is still named
     * package.
     */
    var `package`: Int? = null
    var subPackage: GiftPanelPackageSub? = null
    var notSale: Int? = null
    var specialType: Int? = null
    var category: Int? = null
    var bannerForZt: RoomGiftBannerV2? = null
}
