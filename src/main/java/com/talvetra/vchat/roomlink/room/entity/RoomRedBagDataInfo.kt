/*
 * Serializable red bag payload; its item list is reassignable and nullable.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomRedBagDataInfo(
    val minCoverIcon: String?,
    var list: List<RoomRedBagItemInfo>?
) : Serializable
