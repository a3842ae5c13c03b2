/*
 * Serializable gift record whose bid and price default to 0 and firstRecharge to false, while
 * floorPrice is kept as a nullable string.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class GiftInfo(
    val giftid: String?,
    val bid: Int = 0,
    val image: String?,
    val name: String?,
    val img: String?,
    val price: Int = 0,
    val floorPrice: String?,
    val firstRecharge: Boolean = false
) : Serializable
