/*
 * Carries one banner reward's gift name, icon, price, count and duration; Serializable so Java
 * serialization can pass it.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RoomPartyPassportTaskBannerReward(
    val giftName: String?,
    val giftPrice: Int,
    val num: Int,
    val giftIcon: String?,
    val duration: Int,
) : Serializable
