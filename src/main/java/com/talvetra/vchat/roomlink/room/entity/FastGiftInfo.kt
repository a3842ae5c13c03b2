/*
 * Describes one gift by name, icon, id, price, bid and category id, all non-null and mutable.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class FastGiftInfo(var giftName: String, var giftIcon: String,
                        var giftId: Int, var giftPrice: Int, var bid: Int,var categoryId: String) : Serializable {
}
