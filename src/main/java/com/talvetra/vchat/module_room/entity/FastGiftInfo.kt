/*
 * Describes one gift: name, icon, ids, category and price, all mutable and Serializable.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class FastGiftInfo(
    var giftName: String?, var giftIcon: String?, var giftId: Int, var bid:Int, var categoryId:String?, var giftPrice: Int
):Serializable
