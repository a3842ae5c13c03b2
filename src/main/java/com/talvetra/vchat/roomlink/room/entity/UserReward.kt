/*
 * Immutable gift reward record; nullable text fields, non-null count and price, Java-serializable.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class UserReward(
    val giftBid: String?,
    val giftCount: Int,
    val giftIcon: String?,
    val giftName: String?,
    val giftPrice: Int
) : Serializable{

}
