/*
 * Bundles a first-recharge type with optional gift-and-recharge entries, a countdown flag, a popup
 * string and remaining seconds; only the type is non-null.
 */
package com.talvetra.vchat.bb.common.firstrecharge.api.response

import java.io.Serializable

data class RechargeGiftDataResponse(
    val remainSec: Long?,
    val firstRechargeType: Int,
    val giftAndRecharges: List<RechargeGiftItemInfo>?,
    val startCountDown: Boolean?,
    val rechargePop: String?

) : Serializable
