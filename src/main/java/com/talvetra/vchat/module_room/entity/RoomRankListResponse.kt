/*
 * Serializable holder for one room rank list: nullable entries, a myRankInfo entry, text, a remain
 * count, an optional namingUser and a showNamingUser flag.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomRankListResponse(
    val list: List<RoomRankListItemInfo>?,
    val myRankInfo: RoomRankListItemInfo?,
    val text: String?,
    val remain: Int,
    val namingUser: RoomProfileCardUserInfo?,
    val showNamingUser: Boolean
) : Serializable
