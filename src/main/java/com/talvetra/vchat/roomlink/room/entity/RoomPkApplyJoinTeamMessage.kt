/*
 * Holds one PK team-join application as a serializable value; only the mic status and mic number
 * fields have defaults, both zero.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomPkApplyJoinTeamMessage(
    val pkId: String?,
    val remoteUid:String?,
    val avatar:String?,
    val micStatus: Int = 0,
    val teamId:String?,
    val micNumber:Int = 0,
    val title:String?,
    val btns: List<RoomPkApplyJoinTeamBtnInfo>?
) : Serializable
