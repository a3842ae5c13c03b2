/*
 * Groups an icon with optional RoomLotteryItemInfo entries, which must also be Serializable to
 * serialize.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomLotteryInfo(
    val icon: String?,
    val items: List<RoomLotteryItemInfo>?
) : Serializable
