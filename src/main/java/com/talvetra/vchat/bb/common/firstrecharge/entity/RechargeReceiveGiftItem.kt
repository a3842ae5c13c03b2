/*
 * Serializable description of one gift item, with every field nullable.
 */
package com.talvetra.vchat.bb.common.firstrecharge.entity

import java.io.Serializable

data class RechargeReceiveGiftItem(
    val giftId: String?,
    val giftName: String?,
    val giftIcon: String?,
    val userTime: Int?,
    val desc: String?,
    val tag: String?,
    val num: Int?
) : Serializable
