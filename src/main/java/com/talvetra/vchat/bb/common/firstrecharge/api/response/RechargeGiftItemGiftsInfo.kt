/*
 * Describes one gift by required integer id, price, bid and useTime plus optional text fields;
 * Serializable lets instances pass through Java object serialization.
 */
package com.talvetra.vchat.bb.common.firstrecharge.api.response

import java.io.Serializable

data class RechargeGiftItemGiftsInfo(
    val giftName: String?,
    val giftIcon: String?,
    val giftId: Int,
    val giftPrice: Int,
    val bid: Int,
    val categoryId: String?,
    val useTime: Int,
    val desc: String?,
    val tag: String?
) : Serializable
