/*
 * Immutable Serializable record of gift, pk, team and avatar strings, plus a nullable list of
 * title/goto buttons.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomPkApplyChangeTeamMessage(
        val giftId: String?,
        val pkId: String?,
        val remoteUid: String?,
        val remoteAvatar: String?,
        val selfAvatar: String?,
        val giftIcon: String?,
        val giftCount: Int = 1,
        val giftName: String?,
        val micStatus: Int = 0,
        val teamId: String?,
        val micNumber: Int = 0,
        val title: String?,
        val btns: List<RoomPkApplyChangeTeamBtnInfo>?
) : Serializable
