package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import java.io.Serializable

/**
 * Snapshot of one PK round. Stage, end time, seats and punish team are var so they can change in
 * place, and a team's seat users change inside its list, while the ids and config stay fixed.
 */
data class RoomPkDataItem(
    val pkId: String?,
    var stage: Int,
    var stageChanged: Int,
    val micConfig: List<RoomMicConfig>?,
    var seatUserList: List<RoomMemberInfo>?,
    var endTime: Int,
    val extendTimeCount: Int,
    val extendTimeLimit: Int,
    val teamInfo: List<RoomPkTeamInfo>?,
    val sucTeamId: Int, //贏的队伍id
    val failTeamId: Int, //输的队伍id
    val mvpInfo: RoomPkMvpInfo?,
    val enterPkEffect: String?,
    val punishEffect: String?,
    var punishTeamId: Int,
) : Serializable
