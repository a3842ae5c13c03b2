/*
 * Pairs a nullable title with a nullable goto string, immutable and Serializable.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomPkApplyChangeTeamBtnInfo(
        val title: String?,
        val goto: String?
) : Serializable
