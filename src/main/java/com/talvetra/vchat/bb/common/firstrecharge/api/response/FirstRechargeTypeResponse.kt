/*
 * Carries a first-recharge type, three optional banner strings, an optional goToStr and a required
 * remainSec count.
 */
package com.talvetra.vchat.bb.common.firstrecharge.api.response

import java.io.Serializable

data class FirstRechargeTypeResponse(
    val firstRechargeType: Int,
    val giftBanner:String?,
    val walletBanner:String?,
    val roomBanner:String?,
    val goToStr:String?,
    val remainSec:Long
): Serializable
