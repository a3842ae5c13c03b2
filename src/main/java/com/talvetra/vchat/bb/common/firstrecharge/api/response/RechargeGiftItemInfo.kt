/*
 * Serializable value for one recharge gift entry: nullable product id, price and gifts, plus two
 * flags.
 */
package com.talvetra.vchat.bb.common.firstrecharge.api.response

import java.io.Serializable

data class RechargeGiftItemInfo(
    val productId: String?,
    val defaultShow: Boolean,
    val price: String?,
    val recieve: Boolean,
    val gifts: List<RechargeGiftItemGiftsInfo>?
) : Serializable
