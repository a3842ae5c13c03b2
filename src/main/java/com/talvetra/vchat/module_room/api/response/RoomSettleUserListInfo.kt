/*
 * Serializable wrapper holding three Int counters and a nullable list of RoomSettleUserInfo
 * entries.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class RoomSettleUserListInfo(
    val index: Int,
    val count: Int,
    val remain: Int,
    val data: List<RoomSettleUserInfo>?
) : Serializable
