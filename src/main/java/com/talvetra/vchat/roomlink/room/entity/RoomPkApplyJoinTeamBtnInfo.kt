/*
 * Has the same nullable title and goto fields as RoomPkApplyChangeTeamBtnInfo, but as a separate
 * Serializable type.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomPkApplyJoinTeamBtnInfo(
        val title: String?,
        val goto: String?
) : Serializable
